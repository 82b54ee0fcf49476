package app.bean;

/**
 * Event-bus message: the status title of the plan schedule detail, for the page title.
 */
public class StatusTitleEvent {

    public String title;

    public StatusTitleEvent(String title) {
        this.title = title;
    }
}
