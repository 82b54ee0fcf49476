package event;

/**
 * Event-bus message: proposal changed.
 */
public class ProposalChangedEvent {
}
