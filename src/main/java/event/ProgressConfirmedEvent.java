package event;

/**
 * Event-bus message: progress confirmed.
 */
public class ProgressConfirmedEvent {
}
