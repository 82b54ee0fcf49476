package event;

/**
 * Event-bus message: data refresh.
 */
public class DataRefreshEvent {
}
