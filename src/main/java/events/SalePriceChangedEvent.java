package events;

/**
 * Event-bus message: sale price changed.
 */
public class SalePriceChangedEvent {
}
