package events;

/**
 * Event-bus message: schedule created.
 */
public class ScheduleCreatedEvent {
}
