/*
 * Receives a camera image-info reply for one row and posts an ImageInfoRunnable on the adapter's
 * handler, so the row is updated on that handler's thread. It exposes holder and item to the
 * runnable through package-visible fields.
 */
package app.camera.adapter;

import com.peltebex.halozhuge.camusb.bean.CamImageInfoItem;
import com.peltebex.halozhuge.camusb.ptp.Camera;
import com.peltebex.halozhuge.camusb.ptp.model.ObjectInfo;

public class ImageInfoListener implements Camera.RetrieveImageInfoListener {
    private final ImageInfoAdapter adapter;
    final ImageInfoAdapter.ImageInfoViewHolder holder;
    final CamImageInfoItem item;

    public ImageInfoListener(ImageInfoAdapter imageInfoAdapter, ImageInfoAdapter.ImageInfoViewHolder holder, CamImageInfoItem item) {
        this.adapter = imageInfoAdapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onImageInfoRetrieved(int objectHandle, ObjectInfo objectInfo, byte[] imageBytes) {
        adapter.getHandler().post(new ImageInfoRunnable(this, objectInfo, objectHandle, imageBytes));
    }
}
