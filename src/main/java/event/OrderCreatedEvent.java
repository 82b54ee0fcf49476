package event;

/**
 * Event-bus message: order created.
 */
public class OrderCreatedEvent {
}
