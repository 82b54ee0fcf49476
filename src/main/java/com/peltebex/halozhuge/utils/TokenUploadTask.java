/*
 * On its own thread, casts the saved reply to UpTokenBean and uploads the callback's bytes with
 * that token through QiniuUploader.doUploadBytes.
 */
package com.peltebex.halozhuge.utils;

import com.peltebex.hlokhttp.BaseHaloBean;

public class TokenUploadTask implements Runnable {
    public final TokenCallback tokenCallback;
    public final BaseHaloBean bean;

    public TokenUploadTask(TokenCallback tokenCallback, BaseHaloBean response) {
        this.tokenCallback = tokenCallback;
        this.bean = response;
    }

    @Override
    public void run() {
        QiniuUploader.doUploadBytes(tokenCallback.uploader, tokenCallback.params, tokenCallback.bytes, ((UpTokenBean) bean).data.qiniu_token);
    }
}
