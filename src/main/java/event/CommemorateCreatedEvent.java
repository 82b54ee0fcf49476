package event;

/**
 * Event-bus message: commemorate created.
 */
public class CommemorateCreatedEvent {
}
