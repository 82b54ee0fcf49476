package event;

/**
 * Event-bus message: proposal change.
 */
public class ProposalChangeEvent {
}
