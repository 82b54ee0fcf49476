/*
 * Runs one delayed poll step. While the activity's poll count is below 100, it increments the
 * count and asks for the PDF again. Otherwise it hides the loading dialog and shows a failure
 * toast. At the 3000 ms delay set by PdfRequestCallback, 100 retries span about five minutes.
 */
package com.peltebex.halozhuge.detail;

import app.util.ResourceUtil;

import com.peltebex.halozhuge.R;

import app.toast.ToastUtil;

public class PdfPollRunnable implements Runnable {

    public final PdfRequestCallback callback;

    public PdfPollRunnable(PdfRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (OrderHandbookPreviewActivity.getPollCount(callback.activity) < 100) {
            OrderHandbookPreviewActivity.setPollCount(callback.activity, OrderHandbookPreviewActivity.getPollCount(callback.activity) + 1);
            OrderHandbookPreviewActivity.retryGeneratePdf(callback.activity, callback.handbookId);
        } else {
            callback.activity.dismissTransparentDialog();
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.PDF_synthesis_failed));
        }

    }
}
