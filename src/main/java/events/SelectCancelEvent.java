package events;

/**
 * Event-bus message: select cancel.
 */
public class SelectCancelEvent {
}
