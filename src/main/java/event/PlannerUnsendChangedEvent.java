package event;

/**
 * Event-bus message: planner unsend changed.
 */
public class PlannerUnsendChangedEvent {
}
