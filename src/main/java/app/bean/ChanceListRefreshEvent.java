package app.bean;

/**
 * Event-bus message: chance list refresh.
 */
public class ChanceListRefreshEvent {
}
