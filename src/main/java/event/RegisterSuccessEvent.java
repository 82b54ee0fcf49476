package event;

/**
 * Event-bus message: register success.
 */
public class RegisterSuccessEvent {
}
