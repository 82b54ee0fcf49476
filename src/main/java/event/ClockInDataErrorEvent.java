package event;

/**
 * Event-bus message: clock in data error.
 */
public class ClockInDataErrorEvent {
}
