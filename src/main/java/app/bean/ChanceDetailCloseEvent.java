package app.bean;

/**
 * Event-bus message: chance detail close.
 */
public class ChanceDetailCloseEvent {
}
