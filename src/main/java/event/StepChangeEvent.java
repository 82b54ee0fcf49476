package event;

/**
 * Event-bus message: step change.
 */
public class StepChangeEvent {
}
