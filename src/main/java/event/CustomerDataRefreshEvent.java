package event;

/**
 * Event-bus message: customer data refresh.
 */
public class CustomerDataRefreshEvent {
}
