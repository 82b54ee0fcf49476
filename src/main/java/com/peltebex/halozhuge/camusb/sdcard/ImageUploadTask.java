/*
 * Uploads one image's bytes for the pending item whose id equals itemId. run() first requires a
 * camera, then searches activity.pendingUploadItems, builds the uploader's x: parameter map from
 * the item and the stored user, optionally compresses, and starts the upload with an
 * ImageUploadCallback that later continues the queue.
 */
package com.peltebex.halozhuge.camusb.sdcard;

import com.peltebex.halozhuge.camusb.CamUSBSettingActivity;
import com.peltebex.halozhuge.camusb.bean.CamImageUploadItem;
import com.peltebex.halozhuge.utils.QiniuUploader2;

import java.util.HashMap;
import java.util.Map;

import app.config4.UserInfoStore;

/**
 * 单张图片的上传动作
 */
public class ImageUploadTask implements Runnable {

    public final CameraUSBHomeActivity activity;
    public final int itemId;
    public final byte[] bytes;

    public ImageUploadTask(CameraUSBHomeActivity activity, int itemId, byte[] bytes) {
        this.activity = activity;
        this.itemId = itemId;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        // 没有相机用了，退出上传过程
        if (activity.getCamera() == null) {
            activity.showNoCameraDialog();
            CameraUSBHomeActivity.setUploading(activity,false);
            return;
        }

        CamImageUploadItem uploadItem = null;
        // Linear search where the first match wins; if no item has this id, the else branch stops
        // the upload chain with the uploading flag cleared.
        for (CamImageUploadItem item : activity.pendingUploadItems) {
            if (item.id == itemId) {
                uploadItem = item;
                break;
            }
        }
        if (uploadItem != null) {
            Map params = new HashMap();
            params.put("x:order_id", uploadItem.change_id);
            params.put("x:module", "live");
            params.put("x:file_name", uploadItem.objectInfo.filename);
            params.put("x:unique_id",
                    CamChooseImageHelper.getCamId() + uploadItem.id);
            // A missing user still sends the x:user_uuid key, with an empty value.
            if (UserInfoStore.getUserInfo(activity) == null) {
                params.put("x:user_uuid", "");
            } else {
                params.put("x:user_uuid", UserInfoStore.getUserInfo(activity).uuid);
            }
            // The task's own bytes field is left as given; compression only replaces this local
            // reference.
            byte[] finalBytes = bytes;
            CameraUSBHomeActivity.log("upLoadImageSingleForLive", "handle:" + itemId);
            if (CamUSBSettingActivity.isCamUsbOpen()) {
                // 压缩图片
                finalBytes = CameraUSBHomeActivity.compressImage(finalBytes);
            }

            QiniuUploader2.getInstance().uploadBytes(activity, params, finalBytes,
                    new ImageUploadCallback(this, uploadItem));

        } else {
            CameraUSBHomeActivity.setUploading(activity,false);
        }
    }
}
