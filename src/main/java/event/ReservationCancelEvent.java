package event;

/**
 * Event-bus message: reservation cancel.
 */
public class ReservationCancelEvent {
}
