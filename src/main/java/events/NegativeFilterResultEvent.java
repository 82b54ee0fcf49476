package events;

/**
 * Event-bus message: negative filter result.
 */
public class NegativeFilterResultEvent {
}
