/*
 * Calls requestHandbookPdf again on the callback's list activity, passing the handbook id stored
 * in that callback.
 */
package com.peltebex.halozhuge.detail;

public class RetryPdfRunnable implements Runnable {
    public final HandbookPdfCallback callback;

    public RetryPdfRunnable(HandbookPdfCallback callback) {
        this.callback = callback;
    }

    public void run() {
        this.callback.listActivity.requestHandbookPdf(this.callback.requestParam);
    }
}
