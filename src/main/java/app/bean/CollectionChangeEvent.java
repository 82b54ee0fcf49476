package app.bean;

/**
 * Event-bus message: collection change.
 */
public class CollectionChangeEvent {
}
