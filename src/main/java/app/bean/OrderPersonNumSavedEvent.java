package app.bean;

/**
 * Event-bus message: order person num saved.
 */
public class OrderPersonNumSavedEvent {
}
