package event;

/**
 * Event-bus message: meals produce added.
 */
public class MealsProduceAddedEvent {
}
