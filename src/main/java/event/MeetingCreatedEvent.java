package event;

/**
 * Event-bus message: meeting created.
 */
public class MeetingCreatedEvent {
}
