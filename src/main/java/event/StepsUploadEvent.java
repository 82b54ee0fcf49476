package event;

/**
 * Event-bus message: steps upload.
 */
public class StepsUploadEvent {
}
