package event;

/**
 * Event-bus message: filter changed.
 */
public class FilterChangedEvent {
}
