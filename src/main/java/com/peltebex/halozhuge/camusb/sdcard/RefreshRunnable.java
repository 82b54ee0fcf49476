/*
 * Shows the activity's no-reader dialog; FileCopyTask posts it to the UI thread when copying or
 * reading throws.
 */
package com.peltebex.halozhuge.camusb.sdcard;

public class RefreshRunnable implements Runnable {
    public final FileCopyTask fileCopy;

    public RefreshRunnable(FileCopyTask fileCopy) {
        this.fileCopy = fileCopy;
    }

    @Override
    public void run() {
        this.fileCopy.activity.showNoReaderDialog();
    }
}
