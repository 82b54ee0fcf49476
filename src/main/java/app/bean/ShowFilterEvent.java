package app.bean;

/**
 * Event-bus message: show filter.
 */
public class ShowFilterEvent {
}
