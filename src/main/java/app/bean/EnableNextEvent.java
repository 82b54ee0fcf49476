package app.bean;

/**
 * Event-bus message: enable next.
 */
public class EnableNextEvent {
}
