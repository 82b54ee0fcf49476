/*
 * Runs on the activity's handler after ImageUploadCallback reports success: moves the item from
 * pendingUploadItems to the front of uploadedItems, posts an UploadStatusEvent with code 1,
 * refreshes the live detail if the showing live image list belongs to the item's change_id, and
 * then continues the queue.
 */
package com.peltebex.halozhuge.camusb.sdcard;

import app.bean.UploadStatusEvent;
import app.toast.ToastUtil;

import bus.EventBusHelper;

public class UploadSuccessTask implements Runnable {

    public final ImageUploadCallback callback;

    public UploadSuccessTask(ImageUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // An empty pending list means the item isn't moved and no event is sent; only the flag is
        // cleared.
        if (callback.task.activity.pendingUploadItems.size() == 0) {
            CameraUSBHomeActivity.setUploading(callback.task.activity,false);
            return;
        }

        callback.task.activity.pendingUploadItems.remove(callback.item);
        callback.task.activity.uploadedItems.add(0, callback.item);

        EventBusHelper.getDefault().post(new UploadStatusEvent(1, callback.item));
        // Short-circuit && keeps each later lookup from dereferencing a null holder or dialog.
        if (CameraUSBHomeActivity.getLiveImageListDialog(callback
                .task.activity) != null
                && CameraUSBHomeActivity.getLiveImageListDialog(callback
                        .task.activity).dialog != null
                && CameraUSBHomeActivity.getLiveImageListDialog(callback
                        .task.activity).dialog
                        .isShowing()
                && callback.item.change_id
                        .equals(CameraUSBHomeActivity.getLiveImageListDialog(
                                callback.task.activity).liveId)) {
            CameraUSBHomeActivity.requestLiveDetailFor(callback.task.activity,
                    callback.item.change_id, true);
        }

        if (callback.task.activity.pendingUploadItems.size() != 0) {
            // 还有照片需要上传
            if (callback.task.activity.getCamera() == null) {
                ToastUtil.showToastWithoutContext("相机未连接");
                CameraUSBHomeActivity.setUploading(callback.task.activity,false);
                return;
            }
            CameraUSBHomeActivity.uploadNextImageFor(callback
                    .task.activity);
        } else {
            // 没有照片需要上传了
            CameraUSBHomeActivity.setUploading(callback.task.activity,false);
        }
    }
}
