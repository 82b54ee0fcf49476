/*
 * Receives the uploader's result for a file copied by FileCopyTask, logs the source file name, and
 * posts SyncSuccessTask or SyncFailureTask to the activity's handler with itself, through which
 * those tasks reach the copy task's activity and item. Unlike ImageUploadCallback, it does not
 * check for a camera. Progress and start events are ignored.
 */
package com.peltebex.halozhuge.camusb.sdcard;

import com.peltebex.halozhuge.utils.QiniuUploader2;

import java.util.List;

/**
 * 上传到服务器回调
 */
public class SyncCallback implements QiniuUploader2.UploadCallback {
    public final SyncUploadTask syncTask;

    public SyncCallback(SyncUploadTask syncTask) {
        this.syncTask = syncTask;
    }

    @Override
    public void onSuccess(List<String> list) {
        CameraUSBHomeActivity.log("onSuccess",
                "handle:" + syncTask.fileCopy.sourceItem.usbFile.getName());

        CameraUSBHomeActivity.getHandler(syncTask.fileCopy.activity).post(
                new SyncSuccessTask(this));

    }

    @Override
    public void onError(String error) {
        CameraUSBHomeActivity.log("onFailed",
                "handle:" + syncTask.fileCopy.sourceItem.usbFile.getName());
        CameraUSBHomeActivity.getHandler(syncTask.fileCopy.activity).post(
                new SyncFailureTask(this));

    }

    @Override
    public void onProgress(String s) {
    }

    @Override
    public void onStart() {
    }
}
