package com.peltebex.halozhuge.detail;

import android.os.Handler;
import android.text.TextUtils;

import app.util.ResourceUtil;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.manager.bean.GetHandbookPdfBean;

import app.toast.ToastUtil;

import app.api.request.HandbookPdfRequest;

/**
 * Handles each PDF request for the handbook editor. While the server returns no file URL, it keeps
 * polling through HandbookPdfPollTask.
 */
public class HandbookPdfCallback implements HandbookPdfRequest.Callback {
    public final OrderHandbookEditActivityV3 activity;
    /**
     * Kept so every poll resends the same request.
     */
    public final String requestParam;

    public HandbookPdfCallback(OrderHandbookEditActivityV3 activity, String requestParam) {
        this.activity = activity;
        this.requestParam = requestParam;
    }

    @Override
    public void onData(GetHandbookPdfBean bean) {
        // An empty file_url means the PDF is not ready yet. The dialog stays open and another
        // request is scheduled 3000 ms later.
        if (TextUtils.isEmpty(bean.data.file_url)) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.PDF_synthesis_please_wait));
            new Handler().postDelayed(new HandbookPdfPollTask(this), 3000);
            return;
        }
        activity.dismissTransparentDialog();
        RemotePDFActivity.openPdf(activity, bean.data.city,
                bean.data.file_url, bean.data.title, bean.data.share_title);
        // The editor closes once the PDF viewer has been opened.
        activity.finish();
    }

    @Override
    public void onFailure(String info) {
        // A failed request dismisses the dialog and closes the editor as well.
        activity.dismissTransparentDialog();
        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.No_network_please_try_again_later));
        activity.finish();
    }
}
