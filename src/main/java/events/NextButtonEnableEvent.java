package events;

/**
 * Event-bus message: next button enable.
 */
public class NextButtonEnableEvent {
}
