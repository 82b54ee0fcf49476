package event;

/**
 * Event-bus message: cart changed.
 */
public class CartChangedEvent {
}
