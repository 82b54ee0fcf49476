package events;

/**
 * Event-bus message from the clothes detail page: "-1", "0" or "1" tells the host how to move
 * between pages.
 */
public class DetailPageSwitchEvent {

    public String text;

    public DetailPageSwitchEvent(String text) {
        this.text = text;
    }
}
