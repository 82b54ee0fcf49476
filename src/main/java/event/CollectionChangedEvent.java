package event;

/**
 * Event-bus message: collection changed.
 */
public class CollectionChangedEvent {
}
