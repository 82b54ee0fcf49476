package app.bean;

/**
 * Event-bus message: first tab selected.
 */
public class FirstTabSelectedEvent {
}
