package event;

/**
 * Event-bus message: intention created.
 */
public class IntentionCreatedEvent {
}
