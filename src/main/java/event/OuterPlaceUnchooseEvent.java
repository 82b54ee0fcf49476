package event;

/**
 * Event-bus message: outer place unchoose.
 */
public class OuterPlaceUnchooseEvent {
}
