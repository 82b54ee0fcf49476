package app.bean;

/**
 * Event-bus message: intended customer created.
 */
public class IntendedCustomerCreatedEvent {
}
