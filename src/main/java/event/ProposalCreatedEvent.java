package event;

/**
 * Event-bus message: proposal created.
 */
public class ProposalCreatedEvent {
}
