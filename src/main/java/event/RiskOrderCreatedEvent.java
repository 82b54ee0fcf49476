package event;

/**
 * Event-bus message: risk order created.
 */
public class RiskOrderCreatedEvent {
}
