/*
 * Receives the result of one handbook PDF lookup and then does one of three things: opens the PDF
 * viewer, reports a network failure, or schedules another lookup through PdfRetryTask.
 */
package app.customer.fragment;

import android.os.Handler;
import android.text.TextUtils;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.RemotePDFActivity;
import com.peltebex.halozhuge.manager.bean.GetHandbookPdfBean;

import app.api.request.HandbookPdfRequest;
import app.toast.ToastUtil;
import app.util.ResourceUtil;

/**
 * Handles one PDF lookup for one handbook. While the server returns no file URL and the fragment
 * is still attached, it schedules another lookup every 3 seconds with no attempt limit.
 */
public class HandbookPdfCallback implements HandbookPdfRequest.Callback {
    /**
     * PdfRetryTask reads both fields to repeat the lookup against the same fragment and id.
     */
    public final String handbookId;
    public final HandbookListFragment fragment;

    public HandbookPdfCallback(HandbookListFragment fragment, String id) {
        this.fragment = fragment;
        this.handbookId = id;
    }

    @Override
    public void onFailure(String msg) {
        // Closes the dialog that HandbookListFragment opened before the first lookup.
        fragment.dismissTransparentDialog();
        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.No_network_please_try_again_later));
    }

    @Override
    public void onData(GetHandbookPdfBean bean) {
        // TextUtils.isEmpty is true for both a null and an empty file_url.
        if (TextUtils.isEmpty(bean.data.file_url)) {
            // A detached fragment ends the polling chain here, and no further task is posted.
            if (fragment.getActivity() == null) {
                return;
            }
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.PDF_synthesis_please_wait));
            // Handler() binds to the calling thread's Looper, so the retry runs on that thread
            // after 3000 ms.
            new Handler().postDelayed(new PdfRetryTask(this), 3000);
        } else {
            fragment.dismissTransparentDialog();
            RemotePDFActivity.openPdf(fragment.getActivity(),
                    bean.data.city, bean.data.file_url, bean.data.title, bean.data.share_title);
        }
    }

}
