package event;

/**
 * Event-bus message: clock in refresh.
 */
public class ClockInRefreshEvent {
}
