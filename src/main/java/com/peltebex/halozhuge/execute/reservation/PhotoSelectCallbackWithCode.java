/*
 * Hands a picked image to the activity only when the request code fixed at construction is 2, the
 * value used for the remark image. Any other code only logs the result, and a cancel is also only
 * logged.
 */
package com.peltebex.halozhuge.execute.reservation;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import log.Logger;

import library.util.JsonUtils;

import java.util.ArrayList;

public class PhotoSelectCallbackWithCode implements OnResultCallbackListener<LocalMedia> {
    private final EditAddBusReservationActivity activity;
    private final int requestCode;

    public PhotoSelectCallbackWithCode(EditAddBusReservationActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onCancel() {
        Logger.printTag("TAG", "PictureSelector Cancel");
    }

    @Override
    public void onResult(ArrayList<LocalMedia> result) {
        Logger.printTag("TAG", "PictureSelector onResult" + JsonUtils.toJson(result.get(0)));
        // Only the remark image code uploads; other codes ignore the pick after logging it.
        if (2 == requestCode) {
            activity.uploadLocalMedia(result.get(0));
        }
    }
}
