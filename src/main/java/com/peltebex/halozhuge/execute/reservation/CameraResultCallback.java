/*
 * Receives PictureSelector's camera result for CarApplyDetailActivity: a cancel only logs, and a
 * result is logged and its first item passed to the activity's processSelectedMedia unless the
 * permission callback's type is 2.
 */
package com.peltebex.halozhuge.execute.reservation;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import log.Logger;

import library.util.JsonUtils;

import java.util.ArrayList;

public class CameraResultCallback implements OnResultCallbackListener<LocalMedia> {
    private final CarApplyDetailActivity.CameraPermissionCallback parent;

    public CameraResultCallback(CarApplyDetailActivity.CameraPermissionCallback callback) {
        this.parent = callback;
    }

    @Override
    public void onCancel() {
        Logger.debug("TAG", "PictureSelector Cancel");
    }

    @Override
    public void onResult(ArrayList<LocalMedia> result) {
        // Both the log and the hand-off read index 0, so the result list must not be empty.
        Logger.debug("TAG", "PictureSelector onResult" + JsonUtils.toJson(result.get(0)));
        if (2 != this.parent.type) {
            this.parent.activity.processSelectedMedia(result.get(0));
        }
    }
}
