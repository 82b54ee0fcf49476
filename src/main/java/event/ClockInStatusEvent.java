package event;

/**
 * Event-bus message: clock in status.
 */
public class ClockInStatusEvent {
}
