/*
 * Logs the length of the image bytes FileCopyTask produced, posted to the UI thread just before
 * the upload starts.
 */
package com.peltebex.halozhuge.camusb.sdcard;

public class LengthLogRunnable implements Runnable {
    public final FileCopyTask fileCopy;
    public final byte[] bytes;

    public LengthLogRunnable(FileCopyTask fileCopy,byte[] bytes) {
        this.fileCopy = fileCopy;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        CameraUSBHomeActivity.log("Thread","-长度-"+bytes.length);
    }
}
