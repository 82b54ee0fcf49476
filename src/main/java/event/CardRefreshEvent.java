package event;

/**
 * Event-bus message: card refresh.
 */
public class CardRefreshEvent {
}
