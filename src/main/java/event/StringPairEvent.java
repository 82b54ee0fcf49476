package event;

/**
 * Event-bus message: string pair.
 */
public class StringPairEvent {
}
