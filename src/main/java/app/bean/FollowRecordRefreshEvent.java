package app.bean;

/**
 * Event-bus message: follow record refresh.
 */
public class FollowRecordRefreshEvent {
}
