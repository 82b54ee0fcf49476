/*
 * Starts the upload of the prepared bytes with the copy task's params; FileCopyTask posts it to
 * the UI thread and SyncCallback handles the result.
 */
package com.peltebex.halozhuge.camusb.sdcard;

import com.peltebex.halozhuge.utils.QiniuUploader2;

/**
 * 上传到服务器
 */
public class SyncUploadTask implements Runnable {
    public final FileCopyTask fileCopy;
    public final byte[] bytes;

    public SyncUploadTask(FileCopyTask fileCopy, byte[] bytes) {
        this.fileCopy = fileCopy;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        QiniuUploader2.getInstance().uploadBytes(fileCopy.activity, fileCopy.params, bytes,
                new SyncCallback(this));
    }
}
