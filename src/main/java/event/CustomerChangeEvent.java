package event;

/**
 * Event-bus message: customer change.
 */
public class CustomerChangeEvent {
}
