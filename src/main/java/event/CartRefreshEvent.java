package event;

/**
 * Event-bus message: cart refresh.
 */
public class CartRefreshEvent {
}
