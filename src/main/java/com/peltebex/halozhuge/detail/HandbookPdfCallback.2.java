package com.peltebex.halozhuge.detail;

import android.os.Handler;
import android.text.TextUtils;

import app.api.request.HandbookPdfRequest;
import app.util.ResourceUtil;
import app.toast.ToastUtil;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.manager.bean.GetHandbookPdfBean;

/**
 * Polls for the generated PDF. The transparent dialog stays up while polling and is dismissed only
 * on failure or once a URL arrives.
 */
public class HandbookPdfCallback implements HandbookPdfRequest.Callback {
    public final String id;
    public final OrderHandbookListActivity activity;

    public HandbookPdfCallback(OrderHandbookListActivity activity, String id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onFailure(String msg) {
        activity.dismissTransparentDialog();
        // The server's msg is not shown; a fixed network message is used instead.
        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.No_network_please_try_again_later));
    }

    @Override
    public void onData(GetHandbookPdfBean bean) {
        // An empty file_url means the PDF is still being generated. With no retry cap, polling
        // repeats every 3000 ms until a URL arrives or onFailure fires.
        if (TextUtils.isEmpty(bean.data.file_url)) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.PDF_synthesis_please_wait));
            // new Handler() binds to the looper of the thread that calls onData.
            new Handler().postDelayed(new RetryPdfRunnable(HandbookPdfCallback.this), 3000);
        } else {
            activity.dismissTransparentDialog();
            RemotePDFActivity.openPdf(activity, bean.data.city, bean.data.file_url, bean.data.title, bean.data.share_title);
        }
    }
}
