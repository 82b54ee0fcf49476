package event;

/**
 * Event-bus message: the clock-in timer moved on to the step at index.
 */
public class StepTimerEvent {

    public int index;

    public StepTimerEvent(int index) {
        this.index = index;
    }
}
