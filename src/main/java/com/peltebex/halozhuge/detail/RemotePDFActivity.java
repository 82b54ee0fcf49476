/*
 * Shows a remote PDF inside the app and caches the download in the app cache directory. bindViews
 * reads the title, url, subtitle, share title and cache title from the extras that openPdf or
 * openPdfWithCache set, and wires the share button. loadData then calls loadPdf, which derives
 * localPath, reuses an existing file only when a cache title was given, and otherwise downloads
 * with FileDownloader. The completed callback hands the file to showPdf, which renders it in the
 * PDFView, and a download or render error switches to the empty layout. localPath is shared
 * between loadPdf and the share button, and onDestroy pauses any running download.
 */
package com.peltebex.halozhuge.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.config4.ActivityNavigator;
import app.toast.ToastUtil;
import download.FileOpener;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;

import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import ui.click.DebouncedClickListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class RemotePDFActivity extends HaloBaseShareActivity {
    public PDFView pdfView;
    public TextView noticeView;
    public String title;
    public String url;
    public String subtitle;
    public String pdfShareTitle;
    /**
     * When non-empty, this names the cached file and lets loadPdf reuse an existing copy instead
     * of downloading.
     */
    public String cacheTitle;
    /**
     * Download target, set by loadPdf before the download starts; the share button reads it
     * through getLocalPath.
     */
    public String localPath;
    /**
     * Held so that onDestroy can pause the download; it stays null when the cached file was
     * reused.
     */
    public BaseDownloadTask downloadTask;

    @Override
    public void loadData() {
        super.loadData();
        loadPdf();
    }

    private void loadPdf() {
        showLoading();
        // The name comes from cacheTitle or pdfShareTitle, not from the url, so two documents with
        // the same title share one cache file.
        String fileName = getContext().getCacheDir() + "/" + buildFileName(url);
        // The regex matches ".pd" with an optional "f", and split drops trailing empty strings, so
        // the name's own ending adds no part. Two parts mean one earlier match: a title
        // "doc.pdf?id=1" gives ".../doc.pdf?id=1.pdf", which splits into ".../doc" and "?id=1",
        // and localPath becomes ".../doc.pdf".
        String[] parts = fileName.split("\\.pdf?");
        if (parts.length == 2) {
            String nUrl = parts[0] + ".pdf";
            // Percent-escapes in the trimmed name are decoded, so the saved file uses readable
            // characters.
            nUrl = decodeUrl(nUrl);
            localPath = nUrl;
            // Moves any file already saved under the undecoded name to the new path, so that the
            // existence check below can find it.
            new File(fileName).renameTo(new File(localPath));
        } else {
            localPath = fileName;
        }
        // Without a cache title the file is always fetched again, even when it already exists.
        if (new File(localPath).exists() && !TextUtils.isEmpty(cacheTitle)) {
            File prepared = new File(localPath);
            showPdf(prepared);
        } else {
            // setForceReDownload(true) makes FileDownloader fetch again instead of treating an
            // existing target as finished, and up to five automatic retries run before error is
            // called.
            downloadTask = FileDownloader.getImpl()
                    .create(url)
                    .setForceReDownload(true)
                    .setPath(localPath)
                    .setAutoRetryTimes(5)
                    .setListener(new FileDownloadListener() {
                        @Override
                        public void completed(BaseDownloadTask task) {
                            // Reads the path back from the task; it is the localPath passed to
                            // setPath.
                            File prepared = new File(task.getPath());
                            onDownloaded(RemotePDFActivity.this, prepared);
                        }

                        @Override
                        public void error(BaseDownloadTask task, Throwable e) {
                            showEmptyLayout();
                        }

                        @Override
                        public void paused(BaseDownloadTask task, int total, int done) {
                        }

                        @Override
                        public void progress(BaseDownloadTask task, int total, int done) {
                        }

                        @Override
                        public void pending(BaseDownloadTask task, int total, int done) {
                        }

                        @Override
                        public void warn(BaseDownloadTask task) {
                        }
                    });
            downloadTask.start();
        }
    }

    public String buildFileName(String url) {
        // The url argument is ignored and only the two titles matter; for example, cache title
        // "guide" gives "guide.pdf".
        return !TextUtils.isEmpty(cacheTitle) ? cacheTitle + ".pdf" : pdfShareTitle + ".pdf";
    }

    public static String getLocalPath(RemotePDFActivity activity) {
        return activity.localPath;
    }

    public static void onDownloaded(RemotePDFActivity activity, File pdfFile) {
        activity.showPdf(pdfFile);
    }

    public final void showPdf(File pdfFile) {
        // The download callback can arrive after the activity has begun finishing, and in that
        // case the view is left untouched.
        if (!isFinishing()) {
            showContent();
            PDFView.Configurator builder = pdfView.fromFile(pdfFile);
            builder.enableAnnotationRendering(true);
            builder.onError(new OnErrorListener() {
                @Override
                public void onError(Throwable t) {
                    showEmptyLayout();
                }
            });
            builder.onPageChange(new OnPageChangeListener() {
                @Override
                public void onPageChanged(int page, int total) {
                    // Forwards page changes to the overridable onPageChanged, which does nothing
                    // here.
                    RemotePDFActivity.this.onPageChanged(page, total);
                }
            });
            builder.load();
        }
    }

    public void onPageChanged(int page, int total) {

    }

    /**
     * With no cache title, loadPdf downloads the file again each time this screen opens.
     */
    public static void openPdf(Context context, String title, String url, String notice, String shareTitle) {
        Intent intent = new Intent(context, RemotePDFActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("share_title", shareTitle);
        intent.putExtra("url", url);
        intent.putExtra("subtitle", notice);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * Only this entry point sets cache_title, which enables reuse of an earlier download.
     */
    public static void openPdfWithCache(Context context, String title, String url, String notice, String shareTitle, String cacheTitle) {
        Intent intent = new Intent(context, RemotePDFActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("share_title", shareTitle);
        intent.putExtra("url", url);
        intent.putExtra("subtitle", notice);
        intent.putExtra("cache_title", cacheTitle);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // loadPdf builds the file name and the download from these fields, so a missing url or
        // title reaches it unchanged.
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        subtitle = getIntent().getStringExtra("subtitle");
        pdfShareTitle = getIntent().getStringExtra("share_title");
        cacheTitle = getIntent().getStringExtra("cache_title");

        pdfView = (PDFView) findViewById(R.id.pdfView);
        noticeView = (TextView) findViewById(R.id.tv_top_notice);

        // title
        if (!TextUtils.isEmpty(title)) {
            topBarCenterTitle.setText(title);
        }
        // subtitle
        if (!TextUtils.isEmpty(subtitle)) {
            noticeView.setVisibility(View.VISIBLE);
            noticeView.setText(subtitle);
        } else {
            noticeView.setVisibility(View.GONE);
        }
        // topbar right
        if (!TextUtils.isEmpty(pdfShareTitle)) {
            // The share button only appears when a share title was passed, and it hands the local
            // file to FileOpener as application/pdf.
            topBarRightImage.setImageResource(R.drawable.icon_share_black);
            topBarRightImage.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // localPath is set as soon as loadPdf starts, so the existence check, not the
                    // field, tells whether a file is on disk; until then the user is told the
                    // download is in progress.
                    if (!TextUtils.isEmpty(getLocalPath(RemotePDFActivity.this))
                            && new File(getLocalPath(RemotePDFActivity.this)).exists()) {
                        FileOpener.openFile(RemotePDFActivity.this, new File(getLocalPath(RemotePDFActivity.this)), "application/pdf");
                    } else {
                        ToastUtil.showToastWithoutContext("正在下载，请稍后");
                    }
                }
            });
        }
    }

    /**
     * 解决URL编码的问题
     */
    public static String decodeUrl(final String pUrl) {
        // Null or empty input returns an empty string instead of throwing.
        if (pUrl == null || pUrl.equals("")) {
            return "";
        }
        String out = "";
        try {
            // Encodes with the platform default charset and reads those bytes as UTF-8. URLDecoder
            // then turns %XX escapes into characters, so "my%20doc.pdf" becomes "my doc.pdf";
            // URLDecoder also turns "+" into a space.
            String decode = new String(pUrl.getBytes(), "UTF-8");
            out = URLDecoder.decode(decode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If a charset is unsupported, the method returns the empty string.
            e.printStackTrace();
        }
        return out;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadTask != null) {
            // Pausing keeps the download from running on after the screen is gone.
            downloadTask.pause();
        }
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_remote_pdf);
    }
}
