/*
 * Handles the token response for QiniuUploadHelper.uploadBytes: failed requests, login demands and
 * any iRet other than "1" send failure message 4 to the helper's handler. On success it starts a
 * new thread running UploadTaskRunnable to upload the stored bytes.
 */
package com.peltebex.halozhuge.utils;

import android.os.Message;

import com.peltebex.hlokhttp.BaseHaloBean;

import http.HttpCallback;
import log.Logger;

import java.util.Map;

public class UploadTokenCallback implements HttpCallback {
    public final QiniuUploadHelper helper;
    /**
     * Raw Map passed on unchanged as the upload's custom values.
     */
    public final Map params;
    public final byte[] data;

    public UploadTokenCallback(QiniuUploadHelper helper, Map params, byte[] data) {
        this.helper = helper;
        this.params = params;
        this.data = data;
    }

    @Override
    public void onRequestFailed(String url, int id, String id_str, BaseHaloBean response) {
        Logger.log("qiniu", "获取upToken失败 onRequestFailed");
        Message message = helper.getHandler().obtainMessage();
        message.what = 4;
        helper.getHandler().sendMessage(message);
    }

    @Override
    public void onRequestForLogin(String url, int id, String scene) {
        Logger.log("qiniu", "获取upToken失败 onRequestForLogin");
        Message message = helper.getHandler().obtainMessage();
        message.what = 4;
        helper.getHandler().sendMessage(message);
    }

    @Override
    public Object getTag() {
        return "background";
    }

    @Override
    public void onRequestSuccess(String url, int id, String id_str, BaseHaloBean response) {
        if ("1".equals(response.iRet)) {
            // The upload leaves the HTTP callback thread, yet results still reach the listener
            // through the helper's handler.
            new Thread(new UploadTaskRunnable(this, response)).start();
        } else {
            Logger.log("qiniu", "获取upToken失败 iRet is not 1");
            Message message = helper.getHandler().obtainMessage();
            message.what = 4;
            helper.getHandler().sendMessage(message);
        }
    }


}
