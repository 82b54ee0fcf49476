package event;

/**
 * Event-bus message: login finish.
 */
public class LoginFinishEvent {
}
