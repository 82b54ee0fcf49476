package app.bean;

/**
 * Event-bus message: refresh customer list.
 */
public class RefreshCustomerListEvent {
}
