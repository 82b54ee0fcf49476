package event;

/**
 * Event-bus message: clock in success.
 */
public class ClockInSuccessEvent {
}
