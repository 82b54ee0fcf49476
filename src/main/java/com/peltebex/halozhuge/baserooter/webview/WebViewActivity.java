/*
 * Hosts a web page inside a CustomWebView with a top bar title, an optional share button and an
 * offline state with retry. onBeforeInitViews reads the intent extras, bindViews sets up the web
 * view, and loadData then loads the URL unless autoLoad is false. loadPage checks the network.
 * When offline it shows the empty state with a refresh listener; otherwise it passes the URL to
 * openUrl, which keeps web and file schemes inside the view and sends any other scheme to the
 * system. messageHandler lets queued messages trigger a page load or web view setup, and onDestroy
 * clears it before tearing down the view.
 */
package com.peltebex.halozhuge.baserooter.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.baserooter.layoutview.StateLayout;
import com.peltebex.halozhuge.baserooter.login.LoginActivity;
import com.peltebex.halozhuge.view.CustomWebView;

import ui.click.DebouncedClickListener;
import log.Logger;
import network.NetworkUtil;
import app.toast.ToastUtil;
import app.util2.ClickUtil;
import app.util2.TextViewUtil;
import app.view.ViewFinder;

/**
 * 结构化的webView界面
 */
public class WebViewActivity extends HaloBaseShareActivity {
    public static final String TAG = "WebViewActivity";
    public static final String WEB_SITE = "web_site";
    public static final String WEBSITE_TITLE = "website_title";
    public static final String WEBSITE_SUB_TITLE = "website_sub_title";
    public static final String WEBSITE_SHARE_DATA = "website_share_data";
    public static final String HAS_ACTION_BAR = "has_action_bar";
    public static final int MSG_LOAD_PAGE = 0;
    public static final int MSG_INIT_WEB_VIEW = 1;
    public CustomWebView webView;
    public FrameLayout titleFrame;
    /**
     * 页面加载的网络地址
     */
    public String url;
    public String title;
    public String subTitle;
    public ShareData shareData;
    public boolean autoLoad = true;
    /**
     * Uses the Looper of the thread that creates the activity; onDestroy removes pending messages
     * so none reach a destroyed web view.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_PAGE:
                    // Loads the url field as it stands when the message is handled, not when it
                    // was sent.
                    loadPage(url);

                    break;
                case MSG_INIT_WEB_VIEW:
                    callInitWebView(WebViewActivity.this);

                    break;
            }
        }
    };

    /**
     * 为当前的 webView 设置参数
     */
    private void initWebView() {
        titleFrame = (FrameLayout) findViewById(R.id.frameTitle);
        webView = ViewFinder.findView(rootView, R.id.webview);
        webView.setVisibility(View.VISIBLE);
        WebSettings settings = webView.getSettings();
        String userAgentString = settings.getUserAgentString();
        // Keeps the default user agent string and appends a fixed marker to it.
        settings.setUserAgentString(userAgentString + "; haloquickWedding|Android");
        // Blocks scripts in file URLs from reading other file URLs or content of any origin.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }

    public static void startWebView(Context context, String hostUrl, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WEB_SITE, hostUrl);
        intent.putExtra(WEBSITE_TITLE, title);

        context.startActivity(intent);
    }

    public static void startWebViewWithShare(Context context, String hostUrl, String title, String subTitle, ShareData shareData) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.WEB_SITE, hostUrl);
        intent.putExtra(WebViewActivity.WEBSITE_TITLE, title);
        intent.putExtra(WEBSITE_SUB_TITLE, subTitle);
        intent.putExtra(WEBSITE_SHARE_DATA, shareData);

        context.startActivity(intent);
    }

    public static void callInitWebView(WebViewActivity webViewActivity) {
        webViewActivity.initWebView();
    }

    public void openUrl(String url) {
        if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {
            webView.loadUrl(url);
        } else {
            try {
                Uri uri = Uri.parse(url);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.log("preview_url", "preview_url:" + url);
    }

    @Override
    public void loadData() {
        super.loadData();
        // With autoLoad false, the page loads only through an explicit loadPage call, such as one
        // from MSG_LOAD_PAGE.
        if (autoLoad) {
            loadPage(url);
        }
    }

    @Override
    public void onBeforeInitViews() {
        url = getIntent().getStringExtra(WEB_SITE);
        // Every "is_full=true" in the URL becomes "is_full=false"; a URL without it is left
        // unchanged.
        if (url.contains("is_full=true")) {
            url = url.replaceAll("is_full=true", "is_full=false");
        }
        title = getIntent().getStringExtra(WEBSITE_TITLE);
        subTitle = getIntent().getStringExtra(WEBSITE_SUB_TITLE);
        shareData = (ShareData) getIntent().getSerializableExtra(WEBSITE_SHARE_DATA);
        // The share button is shown only when share data was passed; otherwise it keeps its layout
        // state.
        if (shareData != null) {
            topBarRightImage.setVisibility(View.VISIBLE);
            topBarRightImage.setImageResource(R.drawable.nav_btn_share_black);
            topBarRightImage.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    showShareDialogV2(shareData, 1, 4);
                }
            });
        }
        // With a subtitle, the title and subtitle go to the two title views; without one, the
        // title goes to the centre title. Each view is skipped if it is null.
        if (!TextUtils.isEmpty(subTitle)) {
            if (titleDataView != null) {
                titleDataView.setText(title);
            }
            if (titlePlaceView != null) {
                titlePlaceView.setText(subTitle);
            }
        } else {
            if (topBarCenterTitle != null) {
                TextViewUtil.setText(topBarCenterTitle, title, false);
            }
        }
    }

    @Override
    public void bindViews() {
        // Replaces the parent's bindViews entirely; super is not called.
        initWebView();
    }

    @Override
    public void onDestroy() {
        if (messageHandler != null) {
            // A null token removes every pending message and callback.
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            // The field is nulled after destroy so later null checks skip the dead view.
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first and leaves the screen only when there is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initLayout(Bundle bundle) {
        setContentView(R.layout.activity_base_tencent_bridge_webview);
    }

    public void loadPage(String pageUrl) {
        //1:判断网络是否有连接并做相应的处理
        if (!NetworkUtil.isConnected(this)) {
            ToastUtil.showToastMsg(this, getResources().getString(R.string.no_network_please_check));
            showEmptyLayout();
            hideLoadingLayout();
            stateLayout.setRefreshListener(new StateLayout.StateListener() {
                @Override
                public void onRefresh() {
                    if (ClickUtil.isFastClick(800)) {
                        return;
                    }
                    if (!TextUtils.isEmpty(pageUrl)) {
                        loadPage(pageUrl);
                    }
                }

                @Override
                public void onLogin() {
                    LoginActivity.startForResult(WebViewActivity.this);
                }
            });
        } else {
            // Online: the URL is opened only when stateLayout exists and pageUrl is non-empty.
            if (stateLayout != null) {
                stateLayout.showContent();
                if (!TextUtils.isEmpty(pageUrl)) {
                    openUrl(pageUrl);
                }
            }
        }
    }

}
