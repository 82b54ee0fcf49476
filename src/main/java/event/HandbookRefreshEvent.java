package event;

/**
 * Event-bus message: handbook refresh.
 */
public class HandbookRefreshEvent {
}
