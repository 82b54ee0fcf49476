package app.bean;

/**
 * Event-bus message: order info changed.
 */
public class OrderInfoChangedEvent {
}
