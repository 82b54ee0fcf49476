/*
 * Handles the token reply for QiniuUploader.uploadBytes and keeps the uploader, params and bytes
 * that the upload thread needs. Any other iRet, a failed request or a login demand posts message 4
 * through the uploader's handler, so its current callback gets onError.
 */
package com.peltebex.halozhuge.utils;

import android.os.Message;

import com.peltebex.hlokhttp.BaseHaloBean;

import http.HttpCallback;
import log.Logger;

import java.util.Map;

// Receives the upload token and uploads the bytes on a worker thread.
public class TokenCallback implements HttpCallback {
    /**
     * Raw Map, passed unchanged as the upload's custom params.
     */
    public final Map params;
    public final byte[] bytes;
    public final QiniuUploader uploader;

    public TokenCallback(QiniuUploader uploader, Map params, byte[] bytes) {
        this.uploader = uploader;
        this.params = params;
        this.bytes = bytes;
    }

    @Override
    public void onRequestSuccess(String apiName, int requestCode, String url, BaseHaloBean response) {
        if ("1".equals(response.iRet)) {
            // Each successful reply starts a new thread; TokenUploadTask reads this object's
            // fields and the token in response.
            new Thread(new TokenUploadTask(this, response)).start();
        } else {
            Logger.log("qiniu", "获取upToken失败 iRet is not 1");
            Message msg = QiniuUploader.getHandler(uploader).obtainMessage();
            msg.what = 4;
            QiniuUploader.getHandler(uploader).sendMessage(msg);
        }
    }

    @Override
    public void onRequestFailed(String apiName, int requestCode, String url, BaseHaloBean response) {
        Logger.log("qiniu", "获取upToken失败 onRequestFailed");
        Message msg = QiniuUploader.getHandler(uploader).obtainMessage();
        msg.what = 4;
        QiniuUploader.getHandler(uploader).sendMessage(msg);
    }

    @Override
    public void onRequestForLogin(String apiName, int requestCode, String url) {
        Logger.log("qiniu", "获取upToken失败 onRequestForLogin");
        Message msg = QiniuUploader.getHandler(uploader).obtainMessage();
        msg.what = 4;
        QiniuUploader.getHandler(uploader).sendMessage(msg);
    }

    @Override
    public Object getThreadMode() {
        return "background";
    }
}
