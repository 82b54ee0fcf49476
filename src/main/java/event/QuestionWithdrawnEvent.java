package event;

/**
 * Event-bus message: question withdrawn.
 */
public class QuestionWithdrawnEvent {
}
