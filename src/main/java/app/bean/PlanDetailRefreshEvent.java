package app.bean;

/**
 * Event-bus message: plan detail refresh.
 */
public class PlanDetailRefreshEvent {
}
