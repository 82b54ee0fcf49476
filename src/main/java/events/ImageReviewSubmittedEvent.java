package events;

/**
 * Event-bus message: image review submitted.
 */
public class ImageReviewSubmittedEvent {
}
