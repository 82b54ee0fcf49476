package events;

/**
 * Event-bus message: detail reload.
 */
public class DetailReloadEvent {
}
