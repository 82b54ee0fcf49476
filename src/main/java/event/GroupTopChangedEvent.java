package event;

/**
 * Event-bus message: group top changed.
 */
public class GroupTopChangedEvent {
}
