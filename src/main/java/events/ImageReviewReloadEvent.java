package events;

/**
 * Event-bus message: image review reload.
 */
public class ImageReviewReloadEvent {
}
