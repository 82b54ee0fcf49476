/*
 * Receives a camera image-info reply for one upload row and posts an UploadInfoRunnable on the
 * adapter's handler, so the row's views are changed on that handler's thread. The holder and item
 * are package-visible for the runnable.
 */
package app.camera.adapter;

import com.peltebex.halozhuge.camusb.bean.CamImageUploadItem;
import com.peltebex.halozhuge.camusb.ptp.Camera;
import com.peltebex.halozhuge.camusb.ptp.model.ObjectInfo;

public class UploadInfoListener implements Camera.RetrieveImageInfoListener {
    private final UploadItemAdapter adapter;
    final UploadItemAdapter.UploadItemViewHolder holder;
    final CamImageUploadItem item;

    public UploadInfoListener(UploadItemAdapter uploadItemAdapter, UploadItemAdapter.UploadItemViewHolder holder, CamImageUploadItem item) {
        this.adapter = uploadItemAdapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onImageInfoRetrieved(int objectHandle, ObjectInfo objectInfo, byte[] imageBytes) {
        adapter.getHandler().post(new UploadInfoRunnable(this, objectInfo, objectHandle, imageBytes));
    }
}
