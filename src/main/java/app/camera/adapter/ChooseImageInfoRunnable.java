/*
 * Applies one camera image-info reply to a grid cell on the adapter's handler thread. It logs the
 * info as JSON, then checks that the cell still shows the requested object. If it does, it stores
 * the info on the item and loads the preview bytes into the cover image.
 */
package app.camera.adapter;

import com.bumptech.glide.Glide;
import com.peltebex.app.R;
import com.peltebex.halozhuge.camusb.ptp.model.ObjectInfo;
import com.peltebex.halozhuge.camusb.sdcard.CameraUSBHomeActivity;
import library.util.JsonUtils;

public class ChooseImageInfoRunnable implements Runnable {
    private final ChooseImageInfoListener listener;

    private final ObjectInfo info;

    private final int itemId;

    private final byte[] bytes;

    public ChooseImageInfoRunnable(ChooseImageInfoListener listener, ObjectInfo info, int itemId, byte[] bytes) {
        this.listener = listener;
        this.info = info;
        this.itemId = itemId;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        CameraUSBHomeActivity.log("CamImageInfoItemViewBinder", "objectInfo:" + JsonUtils.toJson(info));
        // itemId is the camera's object handle and the tag is the id set at bind time; a mismatch
        // means the holder was rebound to another item, so this stale reply is dropped.
        if (itemId == (int) listener.holder.itemView.getTag()) {
            listener.item.objectInfo = info;
            // 设置预览图
            Glide.with(listener.holder.itemView.getContext()).load(bytes).placeholder(R.color.gray).fitCenter().into(listener.holder.getCoverImage());
        }
    }
}
