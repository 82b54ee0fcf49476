package event;

/**
 * Event-bus message: event bus.
 */
public class EventBusEvent {
}
