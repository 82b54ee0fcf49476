package bean;

/**
 * Event-bus message: reservation refresh.
 */
public class ReservationRefreshEvent {
}
