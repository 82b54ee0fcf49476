package events;

/**
 * Event-bus message: progress refresh.
 */
public class ProgressRefreshEvent {
}
