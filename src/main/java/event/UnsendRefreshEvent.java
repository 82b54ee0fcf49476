package event;

/**
 * Event-bus message: unsend refresh.
 */
public class UnsendRefreshEvent {
}
