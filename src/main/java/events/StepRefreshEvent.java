package events;

/**
 * Event-bus message: the clock-in step at index changed its stored data; the other steps reload.
 */
public class StepRefreshEvent {

    public int index;

    public StepRefreshEvent(int index) {
        this.index = index;
    }
}
