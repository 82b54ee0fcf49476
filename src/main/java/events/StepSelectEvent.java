package events;

/**
 * Event-bus message: the clock-in step at index changed a shared selection; the other steps
 * reload.
 */
public class StepSelectEvent {

    public int index;

    public StepSelectEvent(int index) {
        this.index = index;
    }
}
