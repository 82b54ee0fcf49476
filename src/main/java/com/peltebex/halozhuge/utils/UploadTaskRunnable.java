/*
 * Runs on a worker thread to upload the helper's bytes with the token from a successful token
 * response, taking the helper, params and data from its UploadTokenCallback.
 */
package com.peltebex.halozhuge.utils;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 启动一个新的上传任务
 */
public class UploadTaskRunnable implements Runnable {
    public final UploadTokenCallback callback;
    public final BaseHaloBean response;

    public UploadTaskRunnable(UploadTokenCallback callback, BaseHaloBean response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        callback.helper.uploadBytesWithToken(callback.params, callback.data, ((UpTokenBean) response).data.qiniu_token);
    }
}
