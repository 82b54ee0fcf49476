package event;

/**
 * Event-bus message: decorate choice cancel.
 */
public class DecorateChoiceCancelEvent {
}
