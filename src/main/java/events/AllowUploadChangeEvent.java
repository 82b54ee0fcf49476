package events;

/**
 * Event-bus message: a combined clock-in step was uploaded and changed the steps' allow_upload.
 */
public class AllowUploadChangeEvent {

    public String allowUpload;

    public AllowUploadChangeEvent(String allowUpload) {
        this.allowUpload = allowUpload;
    }
}
