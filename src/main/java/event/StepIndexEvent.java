package event;

/**
 * Event-bus message: the clock-in step at index changed; the other step pages refresh.
 */
public class StepIndexEvent {

    public int index;
}
