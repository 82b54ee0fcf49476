package event;

/**
 * Event-bus message: the tab with this name was selected.
 */
public class TabSelectedEvent {

    public String name;

    public TabSelectedEvent(String name) {
        this.name = name;
    }
}
