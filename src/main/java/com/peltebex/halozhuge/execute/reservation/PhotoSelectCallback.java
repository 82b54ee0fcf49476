/*
 * Receives the picture selector's result and hands the first picked item to the activity's
 * uploadLocalMedia; a cancel is only logged.
 */
package com.peltebex.halozhuge.execute.reservation;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import log.Logger;

import library.util.JsonUtils;

import java.util.ArrayList;

public class PhotoSelectCallback implements OnResultCallbackListener<LocalMedia> {
    private final EditAddBusReservationActivity activity;

    public PhotoSelectCallback(EditAddBusReservationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        Logger.printTag("TAG", "PictureSelector Cancel");
    }

    @Override
    public void onResult(ArrayList<LocalMedia> result) {
        Logger.printTag("TAG", "PictureSelector onResult" + JsonUtils.toJson(result.get(0)));
        // Reads only index 0, so a result with several items uploads just the first.
        activity.uploadLocalMedia(result.get(0));
    }
}
