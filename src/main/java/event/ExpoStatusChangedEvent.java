package event;

/**
 * Event-bus message: expo status changed.
 */
public class ExpoStatusChangedEvent {
}
