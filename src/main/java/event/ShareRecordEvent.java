package event;

/**
 * Event-bus message: share record.
 */
public class ShareRecordEvent {
}
