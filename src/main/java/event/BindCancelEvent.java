package event;

/**
 * Event-bus message: bind cancel.
 */
public class BindCancelEvent {
}
