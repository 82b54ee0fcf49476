package event;

/**
 * Event-bus message: list refresh.
 */
public class ListRefreshEvent {
}
