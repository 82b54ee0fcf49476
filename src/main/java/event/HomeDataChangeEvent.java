package event;

/**
 * Event-bus message: home data change.
 */
public class HomeDataChangeEvent {
}
