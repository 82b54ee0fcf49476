package event;

/**
 * Event-bus message: next step enable.
 */
public class NextStepEnableEvent {
}
