package app.bean;

import com.peltebex.halozhuge.camusb.bean.CamImageUploadItem;

/**
 * Event-bus message about a camera image upload: status 1 done, 2 failed, 3 started (item is
 * added to the uploading list), 4 clear the uploading list.
 */
public class UploadStatusEvent {

    public int status;
    public CamImageUploadItem item;

    public UploadStatusEvent(int status, CamImageUploadItem item) {
        this.status = status;
        this.item = item;
    }
}
