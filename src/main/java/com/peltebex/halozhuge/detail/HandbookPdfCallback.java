package com.peltebex.halozhuge.detail;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import app.util.ResourceUtil;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.manager.bean.GetHandbookPdfBean;

import app.toast.ToastUtil;

import app.api.request.HandbookPdfRequest;

/**
 * Handles each PDF request for a handbook. While the server returns no file URL, it keeps polling:
 * the editor (OrderHandbookEditActivityV3) through HandbookPdfPollTask with a retry cap, the list
 * screens through RetryPdfRunnable (OrderHandbookListActivity) or PdfRetryTask
 * (OrderHandbookListActivityV2) with no cap, until the screen closes. Only the editor closes
 * itself once the PDF is opened or the request fails.
 */
public class HandbookPdfCallback implements HandbookPdfRequest.Callback {
    public final OrderHandbookEditActivityV3 activity;
    public final OrderHandbookListActivity listActivity;
    public final OrderHandbookListActivityV2 listActivityV2;
    /**
     * Kept so every poll resends the same request (the handbook id).
     */
    public final String requestParam;

    public HandbookPdfCallback(OrderHandbookEditActivityV3 activity, String requestParam) {
        this(activity, null, null, requestParam);
    }

    public HandbookPdfCallback(OrderHandbookListActivity activity, String id) {
        this(null, activity, null, id);
    }

    public HandbookPdfCallback(OrderHandbookListActivityV2 activity, String handbookId) {
        this(null, null, activity, handbookId);
    }

    private HandbookPdfCallback(OrderHandbookEditActivityV3 activity, OrderHandbookListActivity listActivity,
                                OrderHandbookListActivityV2 listActivityV2, String requestParam) {
        this.activity = activity;
        this.listActivity = listActivity;
        this.listActivityV2 = listActivityV2;
        this.requestParam = requestParam;
    }

    private void dismissDialog() {
        if (activity != null) {
            activity.dismissTransparentDialog();
        } else if (listActivity != null) {
            listActivity.dismissTransparentDialog();
        } else {
            listActivityV2.dismissTransparentDialog();
        }
    }

    @Override
    public void onData(GetHandbookPdfBean bean) {
        // An empty file_url means the PDF is not ready yet. The dialog stays open and another
        // request is scheduled 3000 ms later, while the screen is open.
        Activity context = activity != null ? activity : listActivity != null ? listActivity : listActivityV2;
        if (TextUtils.isEmpty(bean.data.file_url)) {
            if (context.isFinishing()) {
                return;
            }
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.PDF_synthesis_please_wait));
            Runnable retry = activity != null ? new HandbookPdfPollTask(this)
                    : listActivity != null ? new RetryPdfRunnable(this) : new PdfRetryTask(this);
            new Handler().postDelayed(retry, 3000);
            return;
        }
        dismissDialog();
        RemotePDFActivity.openPdf(context, bean.data.city,
                bean.data.file_url, bean.data.title, bean.data.share_title);
        // The editor closes once the PDF viewer has been opened.
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onFailure(String info) {
        // A failed request dismisses the dialog (and closes the editor as well).
        dismissDialog();
        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.No_network_please_try_again_later));
        if (activity != null) {
            activity.finish();
        }
    }
}
