package event;

/**
 * Event-bus message: clothes slide.
 */
public class ClothesSlideEvent {
}
