package app.bean;

/**
 * Event-bus message: open filter.
 */
public class OpenFilterEvent {
}
