package event;

/**
 * Event-bus message: case selected.
 */
public class CaseSelectedEvent {
}
