package app.bean;

/**
 * Event-bus message: pdf opened.
 */
public class PdfOpenedEvent {
}
