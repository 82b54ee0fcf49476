package app.bean;

/**
 * Event-bus message: handbook list refresh.
 */
public class HandbookListRefreshEvent {
}
