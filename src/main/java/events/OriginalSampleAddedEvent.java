package events;

/**
 * Event-bus message: original sample added.
 */
public class OriginalSampleAddedEvent {
}
