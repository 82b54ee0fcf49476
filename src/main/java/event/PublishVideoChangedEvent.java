package event;

/**
 * Event-bus message: publish video changed.
 */
public class PublishVideoChangedEvent {
}
