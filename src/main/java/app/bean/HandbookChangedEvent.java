package app.bean;

/**
 * Event-bus message: handbook changed.
 */
public class HandbookChangedEvent {
}
