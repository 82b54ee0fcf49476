/*
 * Calls fetchPdf again on the activity held by the given callback, passing that callback's
 * requestParam as the handbook id.
 */
package com.peltebex.halozhuge.detail;

/**
 * PDF尚未生成时延迟重新拉取
 */
public class PdfRetryTask implements Runnable {

    private final HandbookPdfCallback callback;

    public PdfRetryTask(HandbookPdfCallback handbookPdfTaskFactory) {
        this.callback = handbookPdfTaskFactory;
    }

    @Override
    public void run() {
        callback.listActivityV2.fetchPdf(callback.requestParam);
    }
}
