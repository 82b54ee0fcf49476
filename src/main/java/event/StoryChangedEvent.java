package event;

/**
 * Event-bus message: story changed.
 */
public class StoryChangedEvent {
}
