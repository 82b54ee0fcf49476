package event;

/**
 * Event-bus message: change.
 */
public class ChangeEvent {
}
