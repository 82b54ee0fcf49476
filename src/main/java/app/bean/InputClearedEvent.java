package app.bean;

/**
 * Event-bus message: input cleared.
 */
public class InputClearedEvent {
}
