package events;

/**
 * Event-bus message: step data refresh.
 */
public class StepDataRefreshEvent {
}
