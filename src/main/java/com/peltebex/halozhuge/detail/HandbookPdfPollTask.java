/*
 * Runs one delayed poll step for the editor's PDF request. While the counter kept on the editor is
 * below 100, it increments the counter and resends the request with the callback's requestParam.
 * Once the counter reaches 100, it stops polling, dismisses the dialog and shows a failure toast.
 */
package com.peltebex.halozhuge.detail;

import app.util.ResourceUtil;

import com.peltebex.halozhuge.R;

import app.toast.ToastUtil;

public class HandbookPdfPollTask implements Runnable {
    public final HandbookPdfCallback callback;

    public HandbookPdfPollTask(HandbookPdfCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (OrderHandbookEditActivityV3.getProcessIndex(callback.activity) < 100) {
            int idx = OrderHandbookEditActivityV3.getProcessIndex(callback.activity) + 1;
            OrderHandbookEditActivityV3.setProcessIndex(callback.activity, idx);
            OrderHandbookEditActivityV3.requestPdf(callback.activity, callback.requestParam);
        } else {
            callback.activity.dismissTransparentDialog();
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.PDF_synthesis_failed));
        }
    }
}
