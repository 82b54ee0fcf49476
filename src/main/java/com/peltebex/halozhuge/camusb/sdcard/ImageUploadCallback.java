/*
 * Receives the uploader's result for one ImageUploadTask and, unless the activity has lost its
 * camera, posts UploadSuccessTask or UploadFailureTask to the activity's handler with itself, so
 * those tasks can reach both the task's activity and the matched item. Without a camera, either
 * outcome clears the uploading flag and shows the no-camera dialog instead. Progress and start
 * events are ignored.
 */
package com.peltebex.halozhuge.camusb.sdcard;

import com.peltebex.halozhuge.camusb.bean.CamImageUploadItem;
import com.peltebex.halozhuge.utils.QiniuUploader2;

import java.util.List;

public class ImageUploadCallback implements QiniuUploader2.UploadCallback {
    public final ImageUploadTask task;
    /**
     * The pending entry found by the task; the posted tasks move this exact object between the
     * activity's lists.
     */
    public final CamImageUploadItem item;

    public ImageUploadCallback(ImageUploadTask task,CamImageUploadItem item) {
        this.task = task;
        this.item = item;
    }

    @Override
    public void onSuccess(List<String> keys) {
        CameraUSBHomeActivity.log("onSuccess", "handle:" + task.itemId);

        if (task.activity.getCamera() == null) {
            CameraUSBHomeActivity.setUploading(task.activity,false);
            task.activity.showNoCameraDialog();
            return;
        }

        CameraUSBHomeActivity.getHandler(task.activity).post(
                new UploadSuccessTask(this));
    }

    @Override
    public void onError(String error) {
        if (task.activity.getCamera() == null) {
            CameraUSBHomeActivity.setUploading(task.activity,false);
            task.activity.showNoCameraDialog();
            return;
        }

        CameraUSBHomeActivity.log("onFailed", "handle:" + task.itemId);
        CameraUSBHomeActivity.getHandler(task.activity).post(
                new UploadFailureTask(this));
    }

    @Override
    public void onProgress(String progress) {

    }

    @Override
    public void onStart() {

    }
}
