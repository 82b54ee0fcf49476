package app.bean;

/**
 * Event-bus message: story published.
 */
public class StoryPublishedEvent {
}
