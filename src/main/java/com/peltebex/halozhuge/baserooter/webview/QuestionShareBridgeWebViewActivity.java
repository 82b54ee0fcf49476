/*
 * Adds a questionnaire bar below the shared web page. The intent extras status, id and has_pdf
 * decide which of the withdraw and PDF buttons appear, and the value "1" turns a button on. The
 * withdraw button confirms in a dialog, then posts the id to the reset URL, and the reply comes
 * back through onNetworkError under REQUEST_TAG_QUESTION_DATA. The PDF button opens sharePath if
 * the file is already there. Otherwise fetchPdfUrl polls for a URL, and downloadOriginalPdf saves
 * the file under the cache directory and opens it when the download completes. The two static
 * launchers build the intents that carry these extras.
 */
package com.peltebex.halozhuge.baserooter.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.manager.bean.GetHandbookPdfBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import ui.click.DebouncedClickListener;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import com.afollestad.materialdialogs.MaterialDialog;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import app.bean.QuestionListRefreshEvent;
import bus.EventBusHelper;
import download.FileOpener;
import http.HttpRequest;
import log.Logger;
import app.api.request.HandbookPdfRequest;
import app.toast.ToastUtil;
import app.view.ViewFinder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class QuestionShareBridgeWebViewActivity extends ShareBridgeWebViewActivity {

    public static final String REQUEST_TAG_QUESTION_DATA = "REQUEST_QUESTION_DATA";
    public LinearLayout bottomLayout;
    public View dividerLine;
    public TextView confirmButton;
    public TextView pdfButton;
    public String status;
    public String questionId;
    public String hasPdf;
    public int retryCount = 0;
    public final int MAX_RETRY_COUNT = 100;
    public String pdfUrl;
    public BaseDownloadTask downloadTask;
    /**
     * Local path of the downloaded PDF. It is set before the download starts, so a non-empty value
     * alone does not mean the file is there; callers also check exists().
     */
    public String sharePath;

    @Override
    public void bindViews() {
        super.bindViews();
        confirmButton = ViewFinder.findView(rootView, R.id.tv_confirm);
        bottomLayout = findViewById(R.id.ll_bottom);
        dividerLine = findViewById(R.id.view_line);
        pdfButton = findViewById(R.id.tv_pdf);
        // Missing extras leave the fields null, and "1".equals(null) is false, so without extras
        // the bar is hidden.
        if (getIntent() != null) {
            status = getIntent().getStringExtra("status");
            questionId = getIntent().getStringExtra("id");
            hasPdf = getIntent().getStringExtra("has_pdf");
        }
        // The divider shows only when both buttons do. With status "1" alone, only withdraw shows;
        // with has_pdf "1" alone, only the PDF button shows; with neither, the whole bar is gone.
        if ("1".equals(status) && "1".equals(hasPdf)) {
            bottomLayout.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            pdfButton.setVisibility(View.VISIBLE);
        } else if ("1".equals(status)) {
            bottomLayout.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
            pdfButton.setVisibility(View.GONE);
        } else if ("1".equals(hasPdf)) {
            bottomLayout.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            pdfButton.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                new MaterialDialog(getActivityContext(), MaterialDialog.getDEFAULT_BEHAVIOR())
                        .message(null, "确定撤回问卷?", null)
                        .positiveButton(null, "确认", dialog -> {
                            requestQuestionData();
                            return null;
                        })
                        .negativeButton(null, "取消", dialog -> {
                            dialog.dismiss();
                            return null;
                        })
                        .show();
            }
        });
        pdfButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // A PDF already downloaded in this session opens straight from disk with no new
                // server request.
                if (!TextUtils.isEmpty(sharePath) && new File(sharePath).exists()) {
                    FileOpener.openFile(QuestionShareBridgeWebViewActivity.this, new File(sharePath), "application/pdf");
                } else {
                    fetchPdfUrl();
                }
            }
        });
    }

    /**
     * Polls the server for the PDF URL. An empty url means the PDF is still being built, so it
     * asks again every 3000 ms, up to MAX_RETRY_COUNT (100) tries, about 5 minutes. The
     * transparent dialog stays up throughout. retryCount is kept across calls. Polling stops once
     * the activity is destroyed.
     */
    public final void fetchPdfUrl() {
        // Each poll shows the dialog again. Every branch that ends the sequence (failure, retry
        // limit, download completed or failed) dismisses it.
        showTransparentDialog();
        new HandbookPdfRequest().requestPdf(this, questionId, new HandbookPdfRequest.Callback() {
            @Override
            public void onFailure(String errorMsg) {
                dismissTransparentDialog();
                ToastUtil.showToastWithoutContext("暂无网络，请稍后重试");
            }

            @Override
            public void onData(GetHandbookPdfBean pdfBean) {
                // pdfBean.data must be non-null; only its url is tested for empty.
                if (TextUtils.isEmpty(pdfBean.data.url)) {
                    ToastUtil.showToastWithoutContext("PDF合成中，请稍后");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed()) {
                                return;
                            }
                            if (retryCount >= MAX_RETRY_COUNT) {
                                dismissTransparentDialog();
                                ToastUtil.showToastWithoutContext("PDF合成中失败");
                            } else {
                                retryCount++;
                                fetchPdfUrl();
                            }
                        }
                    }, 3000);
                } else {
                    // Stored in the field because downloadOriginalPdf reads the URL from pdfUrl,
                    // not from an argument.
                    pdfUrl = pdfBean.data.url;
                    ToastUtil.showToastWithoutContext("PDF下载中，请稍后");
                    downloadOriginalPdf();
                }
            }
        });
    }

    public final void downloadOriginalPdf() {
        Logger.info("开始下载原始：url:" + pdfUrl);
        // The name comes from getPdfFileName, so pages with the same title share one cache path.
        // setForceReDownload below makes each download overwrite it.
        String pdfFile = getContext().getCacheDir() + "/" + getPdfFileName(pdfUrl);
        // The pattern matches ".pd" with an optional "f", and String.split drops trailing empty
        // pieces. So ".../Plan.pdf" gives one piece and keeps its path. A title such as "Plan.pd
        // v2" gives ".../Plan.pd v2.pdf", which splits into ".../Plan" and " v2", and the path
        // becomes the decoded ".../Plan.pdf".
        String[] split = pdfFile.split("\\.pdf?");
        if (split.length == 2) {
            String local_path = decodeUrl(split[0] + ".pdf");
            File file = new File(pdfFile);
            File renamedFile = new File(local_path);
            file.renameTo(renamedFile);
            pdfFile = local_path;
        }
        sharePath = pdfFile;
        Logger.info("开始下载原始：share_path:" + sharePath);
        // Force re-download fetches the file even if one exists at the path.
        // setCallbackProgressTimes(5) caps progress callbacks at five, and the empty callbacks
        // ignore them anyway.
        downloadTask = FileDownloader.getImpl()
                .create(pdfUrl)
                .setForceReDownload(true)
                .setPath(sharePath)
                .setCallbackProgressTimes(5)
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    public void progress(BaseDownloadTask downloadTask, long curr, long total) {
                    }

                    @Override
                    public void pending(BaseDownloadTask downloadTask, long curr, long total) {
                    }

                    @Override
                    public void paused(BaseDownloadTask downloadTask, long curr, long total) {
                    }

                    @Override
                    public void warn(BaseDownloadTask downloadTask) {
                    }

                    @Override
                    public void completed(BaseDownloadTask downloadTask) {
                        dismissTransparentDialog();
                        // The file is opened only if it exists on disk after completion; otherwise
                        // the dialog just closes.
                        if(!TextUtils.isEmpty(sharePath)&&new File(sharePath).exists()){
                            FileOpener.openFile(QuestionShareBridgeWebViewActivity.this, new File(sharePath), "application/pdf");
                        }
                    }

                    @Override
                    public void error(BaseDownloadTask downloadTask, Throwable e) {
                        // On error sharePath stays set, but the next tap re-checks exists() and
                        // starts a new fetch when the file is missing.
                        Logger.info("下载原始：error:" + e.getMessage());
                        dismissTransparentDialog();
                    }
                });
        downloadTask.start();
    }

    /**
     * Null or empty input returns "". URLDecoder turns escapes and '+' into characters, so
     * "a%20b+c" becomes "a b c". A malformed escape such as "%zz" makes URLDecoder throw
     * IllegalArgumentException, which this catch does not cover.
     */
    public static String decodeUrl(String url) {
        if (url == null || url.equals("")) {
            return "";
        }
        try {
            String string = new String(url.getBytes(), "UTF-8"); // 注意按照什么方式进行的编码就要什么方式进行解码
            return URLDecoder.decode(string, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onNetworkError(String requestTag, int httpCode, String errorString, BaseHaloBean baseHaloBean) {
        super.onNetworkError(requestTag, httpCode, errorString, baseHaloBean);
        // The withdraw result arrives through onNetworkError. iRet "1" counts as success: the
        // withdraw button is hidden and QuestionListRefreshEvent is posted. Otherwise the server's
        // info text is shown. baseHaloBean must be non-null here.
        switch (requestTag) {
            case REQUEST_TAG_QUESTION_DATA:
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    confirmButton.setVisibility(View.GONE);
                    EventBusHelper.getDefault().post(new QuestionListRefreshEvent());
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    /**
     * The tag links the reply to the onNetworkError branch, and setCallback(this) routes it to
     * this activity. The dialog shown here stays up until that branch dismisses it.
     */
    private void requestQuestionData() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("id", questionId)
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2002)
                .setUrl(AppConfig.MARKET_TRAVEL_ORDER_RESET_QUESTION_URL)
                .setTag(REQUEST_TAG_QUESTION_DATA)
                .setBeanClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    /**
     * context must be an Activity because it is cast to apply the slide transition. No has_pdf
     * extra is set, so the PDF button stays hidden on screens opened this way.
     */
    public static void launchQuestionShare(final Context context, String site, String title, ShareData shareData, String status, String id) {
        Intent intent = new Intent(context, QuestionShareBridgeWebViewActivity.class);
        intent.putExtra(EXTRA_WEB_SITE, site);
        intent.putExtra(EXTRA_WEBSITE_TITLE, title);
        intent.putExtra("has_action_bar", 1);
        intent.putExtra("status", status);
        intent.putExtra("id", id);
        intent.putExtra("shareData", shareData);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * Same as launchQuestionShare plus the has_pdf extra, which bindViews reads to show the PDF
     * button.
     */
    public static void launchQuestionShareWithPdf(final Context context, String site, String title, ShareData shareData, String status, String id, String hasPdf) {
        Intent intent = new Intent(context, QuestionShareBridgeWebViewActivity.class);
        intent.putExtra(EXTRA_WEB_SITE, site);
        intent.putExtra(EXTRA_WEBSITE_TITLE, title);
        intent.putExtra("has_action_bar", 1);
        intent.putExtra("status", status);
        intent.putExtra("id", id);
        intent.putExtra("shareData", shareData);
        intent.putExtra("has_pdf", hasPdf);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * The name is built from webTitle alone: a title "Plan" gives "Plan.pdf", whatever url is
     * passed.
     */
    public String getPdfFileName(String url) {
        return webTitle + ".pdf";
    }

    @Override
    public void onDestroy() {
        // super.onDestroy destroys the web view first, and the running download is then paused so
        // completed cannot open the file after the screen is gone.
        super.onDestroy();
        if (downloadTask != null) {
            downloadTask.pause();
        }
    }
}
