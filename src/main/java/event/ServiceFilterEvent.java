package event;

/**
 * Event-bus message: service filter.
 */
public class ServiceFilterEvent {
}
