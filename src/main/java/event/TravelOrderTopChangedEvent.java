package event;

/**
 * Event-bus message: travel order top changed.
 */
public class TravelOrderTopChangedEvent {
}
