package app.bean;

/**
 * Event-bus message: meals produce changed.
 */
public class MealsProduceChangedEvent {
}
