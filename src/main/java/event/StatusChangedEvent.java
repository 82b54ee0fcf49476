package event;

/**
 * Event-bus message: the status filter of the video display list changed.
 */
public class StatusChangedEvent {

    public String status;

    public StatusChangedEvent(String status) {
        this.status = status;
    }
}
