package event;

/**
 * Event-bus message: clock in status refresh.
 */
public class ClockInStatusRefreshEvent {
}
