/*
 * Handles the answer to one PDF request for a handbook and picks the next step for
 * OrderHandbookPreviewActivity. An empty file URL means the PDF is not ready, so a PdfPollRunnable
 * is scheduled 3000 ms later and the loading dialog stays shown. A URL opens the PDF viewer, posts
 * PdfOpenedEvent and closes the preview. A failure closes the preview with a network toast.
 */
package com.peltebex.halozhuge.detail;

import android.os.Handler;
import android.text.TextUtils;

import app.util.ResourceUtil;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.manager.bean.GetHandbookPdfBean;

import app.toast.ToastUtil;

import bus.EventBusHelper;

import app.bean.PdfOpenedEvent;

import app.api.request.HandbookPdfRequest;

public class PdfRequestCallback implements HandbookPdfRequest.Callback {
    public final OrderHandbookPreviewActivity activity;
    public final String handbookId;

    public PdfRequestCallback(OrderHandbookPreviewActivity activity, String handbookId) {
        this.activity = activity;
        this.handbookId = handbookId;
    }

    @Override
    public void onFailure(String message) {
        activity.dismissTransparentDialog();
        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.No_network_please_try_again_later));
        activity.finish();
    }

    @Override
    public void onData(GetHandbookPdfBean bean) {
        // Results arriving after the preview has started closing are dropped, so no viewer opens
        // and no further poll is scheduled.
        if (activity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(bean.data.file_url)) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.PDF_synthesis_please_wait));
            //转圈不结束
            new Handler().postDelayed(new PdfPollRunnable(this), 3000);
        } else {
            activity.dismissTransparentDialog();
            RemotePDFActivity.openPdf(activity, bean.data.city, bean.data.file_url, bean.data.title, bean.data.share_title);
            EventBusHelper.getDefault().post(new PdfOpenedEvent());
            activity.finish();
        }
    }
}
