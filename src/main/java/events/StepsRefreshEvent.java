package events;

/**
 * Event-bus message: steps refresh.
 */
public class StepsRefreshEvent {
}
