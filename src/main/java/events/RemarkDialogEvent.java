package events;

/**
 * Event-bus message: remark dialog.
 */
public class RemarkDialogEvent {
}
