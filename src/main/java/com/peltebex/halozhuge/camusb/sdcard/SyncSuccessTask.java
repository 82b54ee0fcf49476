/*
 * Runs on the activity's handler after a successful sync upload: moves uploadItem from
 * pendingUploadItems to the front of uploadedItems, posts an UploadStatusEvent with code 1,
 * refreshes the live detail when the open live image list belongs to the item, then continues or
 * ends the queue.
 */
package com.peltebex.halozhuge.camusb.sdcard;

import app.bean.UploadStatusEvent;

import bus.EventBusHelper;

public class SyncSuccessTask implements Runnable {

    public final SyncCallback callback;

    public SyncSuccessTask(SyncCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // With nothing pending, the item isn't moved and no event is posted; only the uploading
        // flag is cleared.
        if (callback.syncTask.fileCopy.activity.pendingUploadItems.size() == 0) {
            CameraUSBHomeActivity.setUploading(callback.syncTask.fileCopy.activity, false);
            return;
        }

        callback.syncTask.fileCopy.activity.pendingUploadItems.remove(
                callback.syncTask.fileCopy.uploadItem);
        callback.syncTask.fileCopy.activity.uploadedItems.add(0, callback.syncTask.fileCopy.uploadItem);

        EventBusHelper.getDefault().post(new UploadStatusEvent(1, callback.syncTask.fileCopy.uploadItem));
        // All four conditions must hold: the dialog holder exists, its dialog exists and is
        // showing, and its liveId equals the item's change_id; the && order keeps each later call
        // from running on a null.
        if (CameraUSBHomeActivity.getLiveImageListDialog(callback.syncTask.fileCopy
                .activity) != null
                && CameraUSBHomeActivity.getLiveImageListDialog(callback.syncTask.fileCopy
                .activity).dialog != null
                && CameraUSBHomeActivity.getLiveImageListDialog(callback.syncTask.fileCopy
                .activity).dialog
                .isShowing()
                && callback.syncTask.fileCopy.uploadItem.change_id
                .equals(CameraUSBHomeActivity.getLiveImageListDialog(
                        callback.syncTask.fileCopy.activity).liveId)) {
            CameraUSBHomeActivity.requestLiveDetailFor(callback.syncTask.fileCopy.activity,
                    callback.syncTask.fileCopy.uploadItem.change_id, true);
        }

        if (callback.syncTask.fileCopy.activity.pendingUploadItems.size() != 0) {
            // 还有照片需要上传
            CameraUSBHomeActivity.uploadNextImageFor(callback.syncTask.fileCopy.activity);
        } else {
            // 没有照片需要上传了
            CameraUSBHomeActivity.setUploading(callback.syncTask.fileCopy.activity, false);
        }
    }
}
