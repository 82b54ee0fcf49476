package com.peltebex.halozhuge.detail;

import android.os.Handler;
import android.text.TextUtils;

import app.util.ResourceUtil;
import app.toast.ToastUtil;
import app.api.request.HandbookPdfRequest;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.manager.bean.GetHandbookPdfBean;

/**
 * Holds the activity and handbook id so that a delayed retry can fetch the PDF for the same
 * handbook again.
 */
public class HandbookPdfCallback implements HandbookPdfRequest.Callback {

    final String handbookId;
    final OrderHandbookListActivityV2 activity;

    public HandbookPdfCallback(OrderHandbookListActivityV2 activity, String handbookId) {
        this.activity = activity;
        this.handbookId = handbookId;
    }

    @Override
    public void onFailure(String info) {
        activity.dismissTransparentDialog();
        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.No_network_please_try_again_later));
    }

    @Override
    public void onData(GetHandbookPdfBean bean) {
        // An empty file_url means the PDF is not ready yet. It retries every 3 s until a URL
        // arrives or the request fails.
        if (TextUtils.isEmpty(bean.data.file_url)) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.PDF_synthesis_please_wait));
            // Handler() binds to the calling thread's looper, so this callback must run on a
            // looper thread.
            new Handler().postDelayed(new PdfRetryTask(HandbookPdfCallback.this), 3000L);
        } else {
            activity.dismissTransparentDialog();
            RemotePDFActivity.openPdf(activity, bean.data.city, bean.data.file_url, bean.data.title, bean.data.share_title);
        }
    }
}
