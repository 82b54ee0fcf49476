package events;

/**
 * Event-bus message: a combined clock-in step was uploaded and changed the steps' allow_upload.
 */
public class AllowUploadEvent {

    public String allowUpload;

    public AllowUploadEvent(String allowUpload) {
        this.allowUpload = allowUpload;
    }
}
