package event;

/**
 * Event-bus message: cate submitted.
 */
public class CateSubmittedEvent {
}
