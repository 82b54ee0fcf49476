package event;

/**
 * Event-bus message: step index.
 */
public class StepIndexEvent {
}
