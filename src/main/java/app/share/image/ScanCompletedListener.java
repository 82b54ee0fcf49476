/*
 * Collects one URI for each file that SaveBitmapsTask asked the media scanner to index. It does
 * nothing until the count reaches the number of paths. It then either posts a ShareRunnable to the
 * UI thread for sharing, or only records a save event, depending on the task's shouldShare flag.
 */
package app.share.image;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.peltebex.halozhuge.baserooter.bean.DataEventParams;

import java.util.ArrayList;
import java.util.List;

import app.config4.DeviceTracker;

public class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    public final SaveBitmapsTask task;
    public List<Uri> uris;
    public final String[] paths;

    public ScanCompletedListener(SaveBitmapsTask task, String[] paths) {
        this.task = task;
        this.paths = paths;
        this.uris = new ArrayList<>();
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        uris.add(uri);
        // With three paths, the first two callbacks only add their URI and return, and the third
        // goes on. A null URI from a failed scan still counts toward the total.
        if (uris.size() < paths.length) {
            return;
        }
        // The share branch casts the task's context to Activity, so sharing needs an Activity
        // context; it also needs the UI thread, which runOnUiThread supplies from the scanner's
        // callback thread.
        if (task.shouldShare) {
            DataEventParams eventParams = new DataEventParams();
            eventParams.putParams("status", "underway");
            DeviceTracker.trackEvent(task.context, "service_share_image", eventParams);

            ((Activity) task.context).runOnUiThread(new ShareRunnable(this));
        } else {
            DataEventParams eventParams = new DataEventParams();
            eventParams.putParams("status", "success");
            DeviceTracker.trackEvent(task.context, "service_save_image", eventParams);

        }
    }
}
