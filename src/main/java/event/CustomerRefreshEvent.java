package event;

/**
 * Event-bus message: customer refresh.
 */
public class CustomerRefreshEvent {
}
