/*
 * Runs on the activity's handler after ImageUploadCallback reports an error: moves the item from
 * pendingUploadItems to the front of failedUploadItems, posts an UploadStatusEvent with code 2,
 * then continues with the next image or clears the uploading flag.
 */
package com.peltebex.halozhuge.camusb.sdcard;

import app.bean.UploadStatusEvent;
import app.toast.ToastUtil;

import bus.EventBusHelper;

public class UploadFailureTask implements Runnable {

    public final ImageUploadCallback callback;

    public UploadFailureTask(ImageUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.task.activity.pendingUploadItems.size() == 0) {
            CameraUSBHomeActivity.setUploading(callback.task.activity,false);
            return;
        }

        callback.task.activity.pendingUploadItems.remove(callback.item);
        callback.task.activity.failedUploadItems.add(0, callback.item);
        EventBusHelper.getDefault().post(new UploadStatusEvent(2, callback.item));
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
