/*
 * Applies one image-info reply to an upload row on the adapter's handler thread. It logs the info
 * and drops it if the row's tag no longer equals the replied object handle. Otherwise it stores
 * the info on the item, sets the file name and preview, and fills the size and format lines.
 */
package app.camera.adapter;

import com.bumptech.glide.Glide;
import com.peltebex.app.R;
import com.peltebex.halozhuge.camusb.ptp.PtpConstants;
import com.peltebex.halozhuge.camusb.ptp.model.ObjectInfo;
import com.peltebex.halozhuge.camusb.sdcard.CameraUSBHomeActivity;
import library.util.JsonUtils;

public class UploadInfoRunnable implements Runnable {
    private final UploadInfoListener listener;

    private final ObjectInfo info;

    private final int itemId;

    private final byte[] bytes;

    public UploadInfoRunnable(UploadInfoListener listener, ObjectInfo info, int itemId, byte[] bytes) {
        this.listener = listener;
        this.info = info;
        this.itemId = itemId;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        CameraUSBHomeActivity.log("CamImageInfoItemViewBinder", "objectInfo:" + JsonUtils.toJson(info));
        // A mismatch means the recycled holder was rebound to another item, so the reply is
        // discarded.
        if (itemId == (int) listener.holder.itemView.getTag()) {
            listener.item.objectInfo = info;
            // 设置图片名字
            listener.holder.getNameText().setText(info.filename);
            // 设置预览图
            Glide.with(listener.holder.itemView.getContext()).load(bytes).placeholder(R.color.gray).fitCenter().into(listener.holder.getCoverImage());
            // The size label uses the same wording as the bind path; for example, 2097152 bytes
            // shows as "大小：2.00MB".
            listener.holder.getSizeText().setText("大小：" + UploadItemAdapter.formatSize(info.objectCompressedSize));
            listener.holder.getFormatText().setText("格式：" + PtpConstants.objectFormatToString(info.objectFormat));
        }
    }
}
