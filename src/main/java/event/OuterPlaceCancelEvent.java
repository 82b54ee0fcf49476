package event;

/**
 * Event-bus message: outer place cancel.
 */
public class OuterPlaceCancelEvent {
}
