/*
 * Applies one image-info reply to a row on the adapter's handler thread. It logs the info,
 * confirms that the row's tag still equals the replied object handle, and stores the info on the
 * item. It then sets the file name and loads the preview bytes as the thumbnail.
 */
package app.camera.adapter;

import com.bumptech.glide.Glide;
import com.peltebex.app.R;
import com.peltebex.halozhuge.camusb.CameraUSBActivity;
import com.peltebex.halozhuge.camusb.ptp.model.ObjectInfo;
import library.util.JsonUtils;

public class ImageInfoRunnable implements Runnable {
    private final ImageInfoListener listener;

    private final ObjectInfo info;

    private final int itemId;

    private final byte[] bytes;

    public ImageInfoRunnable(ImageInfoListener listener, ObjectInfo info, int itemId, byte[] bytes) {
        this.listener = listener;
        this.info = info;
        this.itemId = itemId;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        CameraUSBActivity.appendLog("CamImageInfoItemViewBinder", "objectInfo:" + JsonUtils.toJson(info));
        // A differing tag means the holder now shows another item, so the stale reply leaves the
        // row untouched.
        if (itemId == (int) listener.holder.itemView.getTag()) {
            listener.item.objectInfo = info;
            // 设置图片名字
            listener.holder.getNameText().setText(info.filename);
            // 设置预览图
            Glide.with(listener.holder.itemView.getContext()).load(bytes).placeholder(R.color.gray).fitCenter().into(listener.holder.getThumbnail());
        }
    }
}
