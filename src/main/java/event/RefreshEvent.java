package event;

/**
 * Event-bus message: refresh.
 */
public class RefreshEvent {
}
