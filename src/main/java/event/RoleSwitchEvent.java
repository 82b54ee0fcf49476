package event;

/**
 * Event-bus message: role switch.
 */
public class RoleSwitchEvent {
}
