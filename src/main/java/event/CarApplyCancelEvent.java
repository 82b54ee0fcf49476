package event;

/**
 * Event-bus message: car apply cancel.
 */
public class CarApplyCancelEvent {
}
