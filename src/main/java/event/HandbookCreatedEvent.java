package event;

/**
 * Event-bus message: handbook created.
 */
public class HandbookCreatedEvent {
}
