package event;

/**
 * Event-bus message: customer detail update.
 */
public class CustomerDetailUpdateEvent {
}
