package events;

/**
 * Event-bus message: car apply changed.
 */
public class CarApplyChangedEvent {
}
