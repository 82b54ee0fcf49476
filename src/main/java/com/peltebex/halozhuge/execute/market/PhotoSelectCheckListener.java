/*
 * Receives the picture selector's result and, only when it was created with REQUEST_TYPE_PHOTO,
 * passes the first selected item to MarketInputNewCustomerActivity through deliverSelectedMedia,
 * which starts the QR picture upload. For any other request code the result is only logged, and a
 * cancel is also only logged.
 */
package com.peltebex.halozhuge.execute.market;

import log.Logger;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;

import library.util.JsonUtils;

/**
 * 回到本页面的回调
 */
public class PhotoSelectCheckListener implements OnResultCallbackListener<LocalMedia> {

    private final MarketInputNewCustomerActivity activity;
    private final int requestCode;

    public PhotoSelectCheckListener(MarketInputNewCustomerActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onResult(ArrayList<LocalMedia> result) {
        Logger.logVerbose("TAG", "PictureSelector onResult" + JsonUtils.toJson(result.get(0)));
        if (MarketInputNewCustomerActivity.REQUEST_TYPE_PHOTO == requestCode) {
            MarketInputNewCustomerActivity.deliverSelectedMedia(activity, result.get(0));
        }
    }

    @Override
    public void onCancel() {
        Logger.logVerbose("TAG", "PictureSelector Cancel");
    }
}
