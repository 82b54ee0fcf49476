package event;

/**
 * Event-bus message: chance changed.
 */
public class ChanceChangedEvent {
}
