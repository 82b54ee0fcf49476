package events;

/**
 * Event-bus message: reservation list refresh.
 */
public class ReservationListRefreshEvent {
}
