/*
 * Handles the server's reply to the upload-token request made by QiniuUploader2.uploadBytes. A
 * reply whose iRet is "1" hands the token to a new thread that uploads the stored bytes. Every
 * other outcome posts message 4 (error) to the uploader's handler.
 */
package com.peltebex.halozhuge.utils;

import android.os.Message;

import com.peltebex.hlokhttp.BaseHaloBean;

import http.HttpCallback;
import log.Logger;

import java.util.Map;

public class QiniuTokenCallback implements HttpCallback {
    public final QiniuUploader2 uploader;
    public final Map map;
    public final byte[] bytes;

    public QiniuTokenCallback(QiniuUploader2 uploader, Map map, byte[] bytes) {
        this.uploader = uploader;
        this.map = map;
        this.bytes = bytes;
    }

    @Override
    public void onRequestFailed(String apiName, int requestCode, String message, BaseHaloBean baseBean) {
        Logger.logWithTag("", "获取upToken失败 onRequestFailed");
        // No obj is set, so the uploader's UploadCallback receives the text "null" as its error.
        Message message5 = uploader.handler.obtainMessage();
        message5.what = 4;
        uploader.handler.sendMessage(message5);
    }

    @Override
    public Object getCallbackThread() {
        return "background";
    }


    @Override
    public void onRequestSuccess(String apiName, int requestCode, String message, BaseHaloBean baseBean) {
        if ("1".equals(baseBean.iRet)) {
            // The new thread runs QiniuUploadRunnable, which passes map, bytes and the token to
            // doUploadBytes.
            new Thread(new QiniuUploadRunnable(this, baseBean)).start();
        } else {
            Logger.logWithTag("", "");
            Message message5 = uploader.handler.obtainMessage();
            message5.what = 4;
            uploader.handler.sendMessage(message5);
        }

    }

    @Override
    public void onRequestForLogin(String apiName, int requestCode, String message) {
        Logger.logWithTag("", "获取upToken失败 onRequestForLogin");
        Message message5 = uploader.handler.obtainMessage();
        message5.what = 4;
        uploader.handler.sendMessage(message5);
    }


}
