package app.bean;

/**
 * Event-bus message: approve submit.
 */
public class ApproveSubmitEvent {
}
