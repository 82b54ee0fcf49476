package app.bean;

/**
 * Event-bus message: customer status changed.
 */
public class CustomerStatusChangedEvent {
}
