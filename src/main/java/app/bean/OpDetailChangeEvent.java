package app.bean;

/**
 * Event-bus message: op detail change.
 */
public class OpDetailChangeEvent {
}
