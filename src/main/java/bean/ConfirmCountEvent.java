package bean;

/**
 * Event-bus message: confirm count.
 */
public class ConfirmCountEvent {
}
