/*
 * Shows a web page inside the app. The URL and title come from intent extras in onBeforeInitViews,
 * bindViews finds and sets up the web view through initWebView, and loadData loads the page when
 * reloadOnResume is set. loadPage checks the network first: when offline it shows the state
 * layout's error view with a retry listener, otherwise it passes the URL to loadPreviewUrl.
 * loadPreviewUrl loads http, https and file URLs in place and hands any other scheme to an outside
 * activity. Long-pressing an image offers to download it through ShareHelper, and the handler lets
 * callers post MSG_LOAD_PAGE or MSG_INIT_WEB_VIEW to rerun either step later.
 */
package com.peltebex.halozhuge.baserooter.webview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.baserooter.bean.ImageBean;
import com.peltebex.halozhuge.baserooter.layoutview.StateLayout;
import com.peltebex.halozhuge.baserooter.login.LoginActivity;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import app.util3.ShareHelper;
import log.Logger;
import network.NetworkUtil;
import app.toast.ToastUtil;
import app.util2.ClickUtil;
import app.util2.TextViewUtil;
import app.view.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public class HaloBaseBridgeTenCentWebViewActivity extends HaloBaseShareActivity {

    public static final int MSG_LOAD_PAGE = 0;
    public static final int MSG_INIT_WEB_VIEW = 1;
    public static final String EXTRA_WEB_SITE = "web_site";
    public static final String EXTRA_WEBSITE_TITLE = "website_title";
    public static final String EXTRA_WEBSITE_SUB_TITLE = "website_sub_title";
    public static final String EXTRA_WEBSITE_SHARE_DATA = "website_share_data";
    public ViewGroup rootLayout;
    public String siteUrl;
    public FrameLayout titleFrame;
    public BridgeWebView webView;
    /**
     * When false, loadData skips loading, so whoever sets it must call loadPage (or post
     * MSG_LOAD_PAGE) to show anything.
     */
    public boolean reloadOnResume = true;
    /**
     * Messages are dispatched on what, and unknown codes are ignored. MSG_LOAD_PAGE reads siteUrl
     * when the message is handled, not when it is posted, so a URL changed in between is the one
     * loaded.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_PAGE: {
                    loadPage(siteUrl);
                    break;
                }
                case MSG_INIT_WEB_VIEW: {
                    initWebView();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    /**
     * Only the site and title extras are set; the subtitle and share-data keys stay unset for this
     * screen.
     */
    public static void launch(Context context, String site, String title) {
        Intent intent = new Intent(context, HaloBaseBridgeTenCentWebViewActivity.class);
        intent.putExtra(EXTRA_WEB_SITE, site);
        intent.putExtra(EXTRA_WEBSITE_TITLE, title);
        context.startActivity(intent);
    }

    public void loadPreviewUrl(String previewUrl) {
        if (previewUrl.startsWith("http:") || previewUrl.startsWith("https:") || previewUrl.startsWith("file:")) {
            webView.loadUrl(previewUrl);
        } else {
            try {
                Uri uri = Uri.parse(previewUrl);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.debug("preview_url", "preview_url:" + previewUrl);
    }

    @Override
    public void loadData() {
        super.loadData();
        // super.loadData runs first so the base class finishes its own loading before the page
        // request starts.
        if (reloadOnResume) {
            loadPage(siteUrl);
        }
    }

    @Override
    public void onBeforeInitViews() {
        // The extra may be absent, leaving siteUrl null. loadPage then shows the content view
        // without loading anything.
        siteUrl = getIntent().getStringExtra(EXTRA_WEB_SITE);
        String titleName = getIntent().getStringExtra(EXTRA_WEBSITE_TITLE);
        // topBarCenterTitle comes from the base class and may be null when the layout has no top
        // bar; the title is then simply not shown.
        if (topBarCenterTitle != null) {
            TextViewUtil.setText(topBarCenterTitle, titleName, false);
        }
    }

    private void initWebView() {

        titleFrame = (FrameLayout) findViewById(R.id.frameTitle);

        // The layout set in initLayout must contain webview_tenxun, because every later web view
        // call goes through this field.
        webView = ViewFinder.findView(rootView, R.id.webview_tenxun);
        webView.setVisibility(View.VISIBLE);
        WebSettings webSettings = webView.getSettings();

        // The suffix is appended to the engine's default user agent, so pages can recognise
        // requests coming from this app and platform.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "; haloquickWedding|Android|peltebex");

        //file页面中的js不能通过脚本读取其他本地文件或跨源访问
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The hit result is taken at press time and captured as final, so the dialog's
                // confirm button acts on the image pressed, not on a later touch.
                final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                // Only image hits open the dialog. The method still returns true for every long
                // press, which consumes the event, so the view's default long-press handling never
                // runs.
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("提示");
                    builder.setMessage("保存图片到本地");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // For image hit types getExtra holds the image's source URL. It is
                            // wrapped as a one-item ImageBean list because ShareHelper takes a
                            // list.
                            final String url = hitTestResult.getExtra();
                            List<ImageBean> imageBeans = new ArrayList<>();
                            ImageBean imageBean = new ImageBean();
                            imageBean.src = url;
                            imageBeans.add(imageBean);
                            ShareHelper.downloadAndShare(HaloBaseBridgeTenCentWebViewActivity.this, imageBeans, new ShareHelper.ShareCallback() {
                                @Override
                                public void onProgress(int progress, int total) {

                                }

                                @Override
                                public void onFinished(boolean allSuccess) {
                                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "保存成功");
                                    dismissTransparentDialog();
                                }

                                @Override
                                public void onStart() {
                                    // onStart shows the transparent dialog, and both onFinished
                                    // and onFailed dismiss it, so it is covered on either outcome.
                                    showTransparentDialog();
                                }

                                @Override
                                public void onFailed() {
                                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "保存失败");
                                    dismissTransparentDialog();
                                }
                            });
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create().show();
                }
                return true;
            }
        });
    }

    @Override
    public void bindViews() {
        // webView is assigned here, before loadData needs it. Overriding subclasses must call
        // super.bindViews first, as HaloBasePayWebView does before setting its client.
        initWebView();
    }

    @Override
    public void onDestroy() {
        // Clearing queued messages first stops a pending MSG_LOAD_PAGE or MSG_INIT_WEB_VIEW from
        // running against the web view destroyed below.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            webView.clearHistory();
            webView.destroy();
            // Setting the field to null lets the null checks here and in subclasses skip a
            // destroyed view.
            webView = null;
        }
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page history. Only when the web view has nothing to go back
        // to does the activity handle the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_tencent_bridge_webview);
    }

    public void loadPage(final String url) {
        if (NetworkUtil.isNetworkAvailable(this) == false) {
            ToastUtil.showToastMsg(this, getResources().getString(R.string.no_network_please_check));
            showEmptyLayout();
            showErrorLayout();
            // The retry listener reruns loadPage with the same URL, so the network check repeats.
            // ClickUtil drops taps within 800 ms of the last one, and an empty URL makes retry do
            // nothing.
            stateLayout.setRefreshListener(new StateLayout.StateListener() {
                @Override
                public void onRetry() {
                    if (ClickUtil.isFastClick(800)) {
                        return;
                    }
                    if (!TextUtils.isEmpty(url)) {
                        loadPage(url);
                    }
                }

                @Override
                public void onLoginClick() {
                    LoginActivity.startForResult(HaloBaseBridgeTenCentWebViewActivity.this);
                }
            });
            return;
        }
        // When stateLayout is null, nothing is loaded even with a network, because the load only
        // happens inside this branch.
        if (stateLayout != null) {
            stateLayout.showContent();
            if (!TextUtils.isEmpty(url)) {
                loadPreviewUrl(url);
            }
        }
    }
}
