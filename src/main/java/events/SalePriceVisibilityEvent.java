package events;

/**
 * Event-bus message: sale price visibility.
 */
public class SalePriceVisibilityEvent {
}
