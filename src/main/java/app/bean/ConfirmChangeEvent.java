package app.bean;

/**
 * Event-bus message: confirm change.
 */
public class ConfirmChangeEvent {
}
