package app.bean;

/**
 * Event-bus message: order matching change.
 */
public class OrderMatchingChangeEvent {
}
