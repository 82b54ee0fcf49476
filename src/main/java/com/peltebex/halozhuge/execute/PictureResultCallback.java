/*
 * Receives the outcome of the camera picker opened by TruckReservationDetailActivityV2 during
 * clock-in. A cancel is only logged. A result hands its first media item back to the activity,
 * which stamps the photo, uploads it and clocks in.
 */
package com.peltebex.halozhuge.execute;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import log.Logger;
import library.util.JsonUtils;

import java.util.ArrayList;

class PictureResultCallback implements OnResultCallbackListener<LocalMedia> {

    private final TruckReservationDetailActivityV2 activity;

    PictureResultCallback(TruckReservationDetailActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        Logger.printTagged("TAG", "PictureSelector Cancel");
    }

    @Override
    public void onResult(ArrayList<LocalMedia> result) {
        // Only the first item of the result list is logged and passed on; any further items are
        // ignored.
        Logger.printTagged("TAG", "PictureSelector onResult" + JsonUtils.toJson(result.get(0)));

        TruckReservationDetailActivityV2.onPhotoSelected(activity, result.get(0));
    }
}
