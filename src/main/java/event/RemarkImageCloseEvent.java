package event;

/**
 * Event-bus message: remark image close.
 */
public class RemarkImageCloseEvent {
}
