package app.bean;

/**
 * Event-bus message: refresh order num.
 */
public class RefreshOrderNumEvent {
}
