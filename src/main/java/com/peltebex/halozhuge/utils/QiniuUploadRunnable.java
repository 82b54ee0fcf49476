/*
 * Runs on its own thread to upload the bytes held by a QiniuTokenCallback, using the token from
 * the reply; the reply must be an UpTokenBean or the cast throws.
 */
package com.peltebex.halozhuge.utils;

import com.peltebex.hlokhttp.BaseHaloBean;

public class QiniuUploadRunnable implements Runnable {
    public final QiniuTokenCallback tokenCallback;
    public final BaseHaloBean bean;

    public QiniuUploadRunnable(QiniuTokenCallback tokenCallback, BaseHaloBean bean) {
        this.tokenCallback = tokenCallback;
        this.bean = bean;
    }

    @Override
    public void run() {
        tokenCallback.uploader.doUploadBytes(tokenCallback.map, tokenCallback.bytes, ((UpTokenBean) bean).data.qiniu_token);

    }
}
