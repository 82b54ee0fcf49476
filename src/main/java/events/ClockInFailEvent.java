package events;

/**
 * Event-bus message: clock in fail.
 */
public class ClockInFailEvent {
}
