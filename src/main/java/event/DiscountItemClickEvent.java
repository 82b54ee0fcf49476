package event;

/**
 * Event-bus message: discount item click.
 */
public class DiscountItemClickEvent {
}
