package event;

/**
 * Event-bus message: order change.
 */
public class OrderChangeEvent {
}
