package app.bean;

/**
 * Event-bus message: question list refresh.
 */
public class QuestionListRefreshEvent {
}
