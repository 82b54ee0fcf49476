package event;

/**
 * Event-bus message: order paid.
 */
public class OrderPaidEvent {
}
