package event;

/**
 * Event-bus message: customer changed.
 */
public class CustomerChangedEvent {
}
