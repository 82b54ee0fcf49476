package events;

/**
 * Event-bus message: scroll to top.
 */
public class ScrollToTopEvent {
}
