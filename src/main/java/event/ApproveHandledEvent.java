package event;

/**
 * Event-bus message: approve handled.
 */
public class ApproveHandledEvent {
}
