package app.bean;

/**
 * Event-bus message: the camera image filter was confirmed (user and time range) or reset
 * (all null).
 */
public class FilterEvent {

    public String userUuid;
    public String startDate;
    public String endDate;

    public FilterEvent() {
    }

    public FilterEvent(String userUuid, String startDate, String endDate) {
        this.userUuid = userUuid;
        this.startDate = startDate;
        this.endDate = endDate;
    }
}
