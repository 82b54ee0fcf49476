package app.bean;

/**
 * Event-bus message: return visit changed.
 */
public class ReturnVisitChangedEvent {
}
