package event;

/**
 * Event-bus message: customer reload.
 */
public class CustomerReloadEvent {
}
