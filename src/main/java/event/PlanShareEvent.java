package event;

/**
 * Event-bus message: plan share.
 */
public class PlanShareEvent {
}
