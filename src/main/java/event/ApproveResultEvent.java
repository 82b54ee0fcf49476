package event;

/**
 * Event-bus message: approve result.
 */
public class ApproveResultEvent {
}
