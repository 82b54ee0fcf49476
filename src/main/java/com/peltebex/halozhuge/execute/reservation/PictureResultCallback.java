/*
 * Receives the result of an image picker and forwards the first chosen item to the owner's
 * activity, unless the owner's mode is 2. Cancelling only logs.
 */
package com.peltebex.halozhuge.execute.reservation;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import library.util.JsonUtils;

import log.Logger;

import java.util.ArrayList;

public class PictureResultCallback implements OnResultCallbackListener<LocalMedia> {

    public final BusReservationDetailActivity.PhotoPermissionCallback owner;


    public PictureResultCallback(BusReservationDetailActivity.PhotoPermissionCallback owner) {
        this.owner = owner;
    }


    @Override
    public void onResult(ArrayList<LocalMedia> result) {
        Logger.info("TAG", "PictureSelector onResult" + JsonUtils.toJson(result.get(0)));
        // In mode 2 the pick is logged but not forwarded; every other mode passes result.get(0) to
        // onPhotoSelected.
        if(2 != this.owner.mode) {
            BusReservationDetailActivity.onPhotoSelected(this.owner.activity, result.get(0));
        }
    }

    @Override
    public void onCancel() {
        Logger.info("TAG", "PictureSelector Cancel");
    }
}
