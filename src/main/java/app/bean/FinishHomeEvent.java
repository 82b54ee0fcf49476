package app.bean;

/**
 * Event-bus message: finish home.
 */
public class FinishHomeEvent {
}
