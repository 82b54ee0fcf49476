package event;

/**
 * Event-bus message: refresh clock status.
 */
public class RefreshClockStatusEvent {
}
