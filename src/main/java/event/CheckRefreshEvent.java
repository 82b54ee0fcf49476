package event;

/**
 * Event-bus message: check refresh.
 */
public class CheckRefreshEvent {
}
