package event;

/**
 * Event-bus message: clock in failed.
 */
public class ClockInFailedEvent {
}
