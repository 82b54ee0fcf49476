package app.bean;

/**
 * Event-bus message: annotation change.
 */
public class AnnotationChangeEvent {
}
