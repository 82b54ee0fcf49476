package event;

/**
 * Event-bus message: clothes page switched.
 */
public class ClothesPageSwitchedEvent {
}
