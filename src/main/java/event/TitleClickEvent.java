package event;

/**
 * Event-bus message: title click.
 */
public class TitleClickEvent {
}
