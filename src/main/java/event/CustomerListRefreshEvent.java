package event;

/**
 * Event-bus message: customer list refresh.
 */
public class CustomerListRefreshEvent {
}
