package events;

/**
 * Event-bus message: clothes change.
 */
public class ClothesChangeEvent {
}
