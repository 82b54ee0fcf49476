package events;

/**
 * Event-bus message: cart change.
 */
public class CartChangeEvent {
}
