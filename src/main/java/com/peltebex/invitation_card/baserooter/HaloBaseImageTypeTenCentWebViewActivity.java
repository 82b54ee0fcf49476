package com.peltebex.invitation_card.baserooter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.peltebex.haloui.view.HLTextView;
import com.peltebex.invitation_card.R;
import com.peltebex.halozhuge.baserooter.layoutview.StateLayout;
import app.util2.ClickUtil;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import network.NetworkUtil;
import log.Logger;
import app.toast.ToastUtil;
import ui.click.DebouncedClickListener;

/**
 * 通过腾讯浏览器内核打开的网页页面
 */

public class HaloBaseImageTypeTenCentWebViewActivity extends HaloBaseHttpAppActivity implements View.OnClickListener {

    public static final String EXTRA_WEBSITE_TITLE = "website_title";
    public static final String EXTRA_WEB_SITE = "web_site";
    public static final int MSG_LOAD_PAGE = 0;
    public static final int MSG_CREATE_WEBVIEW = 1;

    public BridgeWebView webView;
    public WebSettings webSettings;
    public String url;
    public HLTextView createButton;

    public static void start(Activity xthis, String url, String website_title) {
        Intent intent = new Intent(xthis, HaloBaseImageTypeTenCentWebViewActivity.class);
        intent.putExtra(EXTRA_WEB_SITE, url);
        intent.putExtra(EXTRA_WEBSITE_TITLE, website_title);
        xthis.startActivity(intent);
        xthis.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public boolean isStatusBarPlaceholderEnabled() {
        // With no placeholder, statusBarView stays null and setStatusBarColor has no effect on
        // this screen.
        return false;
    }

    /**
     * 延时加载腾讯W V 的
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_PAGE:
                    loadPage(url);
                    break;
                case MSG_CREATE_WEBVIEW: {
                    handleCreateWebView();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void loadData() {
        super.loadData();
        // sendEmptyMessageAtTime takes an absolute uptime, and 10 ms after boot has already
        // passed, so the message is handled on a later pass of the main looper rather than inside
        // loadData.
        handler.sendEmptyMessageAtTime(MSG_LOAD_PAGE, 10);
    }

    /**
     * 根据网络加载页面
     */
    public void loadPage(String url) {
        boolean isConnect = NetworkUtil.isConnected(this);

        if (!isConnect) {
            ToastUtil.showToastMsg(this, getString(R.string.no_network_please_check));
            showLoadingLayout();

            // While offline, a refresh on the state layout retries this page with the url argument
            // rather than loadData, and ClickUtil.isFastClick drops taps within 800 ms of the last
            // one.
            stateLayout.setRefreshListener(new StateLayout.StateRefreshListener() {
                @Override
                public void onRefresh() {
                    if (ClickUtil.isFastClick(800)) { //防止重复点击
                        return;
                    }
                    if (!TextUtils.isEmpty(url))
                        loadPage(url);
                }

                @Override
                public void onRetry() {

                }
            });
        } else {
            // The url is loaded only when stateLayout exists, because the web view is a child of
            // it.
            if (stateLayout != null) {
                stateLayout.showContent();
                if (!TextUtils.isEmpty(url)) {
                    loadUrl(url);
                }
            }
        }
    }

    //创建 腾讯的webview
    private void handleCreateWebView() {

        setupWebView();
    }


    public final void setupWebView() {
        // Every call makes a new view, adds it to stateLayout at full size and overwrites webView
        // and webSettings, so stateLayout must already have been found when initViews runs.
        webView = new BridgeWebView(this, null);

        webSettings = webView.getSettings();
        stateLayout.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.log("mapUrl", "" + url);
                // Every branch returns true, so the view never follows a link on its own. http and
                // https links are loaded here, other schemes are handed to ACTION_VIEW, and if
                // starting that intent throws, the link is dropped.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return true; //使用自己的webview继续加载
                } else {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it); //交由系统处理
                        return true;
                    } catch (Exception e) {
                    }
                }
                return true;
            }
        });

    }

    /**
     * 跳转到web url
     */
    public void loadUrl(String url) {

        if (url.startsWith("http:") || url.startsWith("https:")) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl("http://" + url);
        }
        Logger.log("preview_url", "preview_url:" + url);
    }

    @Override
    public void readArguments() {
        url = getIntent().getStringExtra(EXTRA_WEB_SITE);
        final String title = getIntent().getStringExtra(EXTRA_WEBSITE_TITLE);
        // An empty or missing title leaves the top-bar text as it is.
        if (!TextUtils.isEmpty(title)) {
            if (topBarCenterTitleView != null) {
                topBarCenterTitleView.setText("" + title);
            }
        }
    }

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.hlcard_activity_base_image_type_tencent_webview);
    }



    @Override
    public void initViews() {
        createButton = (HLTextView) findViewById(R.id.tv_create);

        setupWebView();

        createButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
            }
        });
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Pending MSG_LOAD_PAGE messages are dropped first, so none reaches loadPage after the
            // view is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * 重写返回键用于返回WY  的上一级功能
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            // JavaScript is on only between onResume and onStop; this is the only place in this
            // class that enables it.
            if (webSettings != null)
                webSettings.setJavaScriptEnabled(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (webView != null) {
            if (webSettings != null)
                webSettings.setJavaScriptEnabled(false);
        }
    }
}
