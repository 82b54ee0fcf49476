package app.bean;

/**
 * Event-bus message: timeout.
 */
public class TimeoutEvent {
}
