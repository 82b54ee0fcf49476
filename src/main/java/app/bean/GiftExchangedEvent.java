package app.bean;

/**
 * Event-bus message: gift exchanged.
 */
public class GiftExchangedEvent {
}
