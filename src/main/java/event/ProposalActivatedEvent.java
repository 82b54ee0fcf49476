package event;

/**
 * Event-bus message: proposal activated.
 */
public class ProposalActivatedEvent {
}
