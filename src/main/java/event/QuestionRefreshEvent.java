package event;

/**
 * Event-bus message: question refresh.
 */
public class QuestionRefreshEvent {
}
