package event;

/**
 * Event-bus message: review submit.
 */
public class ReviewSubmitEvent {
}
