package events;

/**
 * Event-bus message: live list refresh.
 */
public class LiveListRefreshEvent {
}
