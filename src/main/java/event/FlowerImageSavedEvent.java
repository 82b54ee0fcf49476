package event;

/**
 * Event-bus message: flower image saved.
 */
public class FlowerImageSavedEvent {
}
