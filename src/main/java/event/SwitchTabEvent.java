package event;

/**
 * Event-bus message: switch the time page to the tab at index.
 */
public class SwitchTabEvent {

    public int index;

    public SwitchTabEvent(int index) {
        this.index = index;
    }
}
