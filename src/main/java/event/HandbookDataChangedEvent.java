package event;

/**
 * Event-bus message: handbook data changed.
 */
public class HandbookDataChangedEvent {
}
