package event;

/**
 * Event-bus message: customer removed.
 */
public class CustomerRemovedEvent {
}
