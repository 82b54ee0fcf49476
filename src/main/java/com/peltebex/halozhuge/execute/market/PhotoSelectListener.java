/*
 * Receives the picture selector's result and passes the first selected item to
 * MarketInputNewCustomerActivity through deliverSelectedMedia, which starts the QR picture upload,
 * with no request-code check; a cancel is only logged.
 */
package com.peltebex.halozhuge.execute.market;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import log.Logger;

import java.util.ArrayList;

import library.util.JsonUtils;

/**
 * 回到本页面的回调
 */
public class PhotoSelectListener implements OnResultCallbackListener<LocalMedia> {

    private final MarketInputNewCustomerActivity activity;

    public PhotoSelectListener(MarketInputNewCustomerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ArrayList<LocalMedia> result) {
        Logger.logVerbose("TAG", "PictureSelector onResult" + JsonUtils.toJson(result.get(0)));
        MarketInputNewCustomerActivity.deliverSelectedMedia(activity, result.get(0));
    }

    @Override
    public void onCancel() {
        Logger.logVerbose("TAG", "PictureSelector Cancel");
    }
}
