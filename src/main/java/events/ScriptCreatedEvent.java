package events;

/**
 * Event-bus message: script created.
 */
public class ScriptCreatedEvent {
}
