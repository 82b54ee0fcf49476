/*
 * Runs on the activity's handler after a failed sync upload: moves the copy task's uploadItem from
 * pendingUploadItems to the front of failedUploadItems, posts an UploadStatusEvent with code 2,
 * then starts the next upload or clears the uploading flag.
 */
package com.peltebex.halozhuge.camusb.sdcard;

import app.bean.UploadStatusEvent;

import bus.EventBusHelper;

public class SyncFailureTask implements Runnable {

    public final SyncCallback callback;

    public SyncFailureTask(SyncCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // An already empty pending list leaves nothing to move, so only the flag is cleared and no
        // event is posted.
        if (callback.syncTask.fileCopy.activity.pendingUploadItems.size() == 0) {
            CameraUSBHomeActivity.setUploading(callback.syncTask.fileCopy.activity, false);
            return;
        }

        callback.syncTask.fileCopy.activity.pendingUploadItems.remove(callback.syncTask.fileCopy.uploadItem);
        callback.syncTask.fileCopy.activity.failedUploadItems.add(0, callback.syncTask.fileCopy.uploadItem);
        EventBusHelper.getDefault().post(new UploadStatusEvent(2, callback.syncTask.fileCopy.uploadItem));
        if (callback.syncTask.fileCopy.activity.pendingUploadItems.size() != 0) {
            // 还有照片需要上传
            CameraUSBHomeActivity.uploadNextImageFor(callback.syncTask.fileCopy.activity);
        } else {
            // 没有照片需要上传了
            CameraUSBHomeActivity.setUploading(callback.syncTask.fileCopy.activity, false);
        }
    }
}
