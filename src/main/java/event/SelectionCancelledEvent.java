package event;

/**
 * Event-bus message: selection cancelled.
 */
public class SelectionCancelledEvent {
}
