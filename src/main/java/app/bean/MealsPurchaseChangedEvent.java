package app.bean;

/**
 * Event-bus message: meals purchase changed.
 */
public class MealsPurchaseChangedEvent {
}
