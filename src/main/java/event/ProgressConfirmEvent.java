package event;

/**
 * Event-bus message: progress confirm.
 */
public class ProgressConfirmEvent {
}
