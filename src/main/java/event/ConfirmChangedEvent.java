package event;

/**
 * Event-bus message: confirm changed.
 */
public class ConfirmChangedEvent {
}
