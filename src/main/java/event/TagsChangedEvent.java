package event;

/**
 * Event-bus message: tags changed.
 */
public class TagsChangedEvent {
}
