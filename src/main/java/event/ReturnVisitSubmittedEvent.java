package event;

/**
 * Event-bus message: return visit submitted.
 */
public class ReturnVisitSubmittedEvent {
}
