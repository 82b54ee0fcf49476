package event;

/**
 * Event-bus message: customer list changed.
 */
public class CustomerListChangedEvent {
}
