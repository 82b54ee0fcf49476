package bean;

/**
 * Event-bus message: image deleted.
 */
public class ImageDeletedEvent {
}
