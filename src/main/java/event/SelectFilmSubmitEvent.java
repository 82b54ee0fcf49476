package event;

/**
 * Event-bus message: select film submit.
 */
public class SelectFilmSubmitEvent {
}
