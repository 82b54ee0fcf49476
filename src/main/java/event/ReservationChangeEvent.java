package event;

/**
 * Event-bus message: reservation change.
 */
public class ReservationChangeEvent {
}
