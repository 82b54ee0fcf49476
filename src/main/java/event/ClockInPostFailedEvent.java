package event;

/**
 * Event-bus message: clock in post failed.
 */
public class ClockInPostFailedEvent {
}
