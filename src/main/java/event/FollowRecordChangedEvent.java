package event;

/**
 * Event-bus message: follow record changed.
 */
public class FollowRecordChangedEvent {
}
