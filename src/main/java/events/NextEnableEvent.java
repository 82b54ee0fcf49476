package events;

/**
 * Event-bus message: next enable.
 */
public class NextEnableEvent {
}
