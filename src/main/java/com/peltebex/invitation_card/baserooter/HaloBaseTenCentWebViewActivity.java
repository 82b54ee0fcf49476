/*
 * Shows a web page in a com.tencent.smtt WebView added to the inherited stateLayout.
 * startWebViewActivity passes the URL and title as extras. readArguments stores the URL and sets
 * the title, initViews builds the view, and loadData posts MSG_LOAD_URL so that the handler calls
 * loadPageWithNetworkCheck. With no network it shows a toast and the loading layout, then tries
 * again when the user refreshes. JavaScript is turned on in onResume and off in onStop, and
 * onDestroy clears the handler and tears the view down.
 */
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

import com.peltebex.invitation_card.R;
import com.peltebex.halozhuge.baserooter.layoutview.StateLayout;
import app.util2.ClickUtil;
import com.peltebex.invitation_card.view.ProgressXWebView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import log.Logger;
import network.NetworkUtil;
import app.toast.ToastUtil;

public class HaloBaseTenCentWebViewActivity extends HaloBaseHttpAppActivity implements View.OnClickListener {
    public ProgressXWebView webView;
    public WebSettings webSettings;
    public String url;
    public static final int MSG_LOAD_URL = 0;
    public static final int MSG_REFRESH = 1;
    /**
     * A Handler built without a Looper uses the looper of the thread that constructs it, which is
     * the main thread for an activity. Both messages are therefore handled on the main thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_URL:
                    loadPageWithNetworkCheck(url);
                    break;
                case MSG_REFRESH:
                    initWebViewOnMainThread(HaloBaseTenCentWebViewActivity.this);
                    break;
            }
        }
    };

    public static void initWebViewOnMainThread(HaloBaseTenCentWebViewActivity haloBaseTenCentWebViewActivity) {
        haloBaseTenCentWebViewActivity.initWebView();
    }

    /**
     * Each call creates a new ProgressXWebView, adds it to stateLayout at full size, and
     * overwrites webView and webSettings.
     */
    private void initWebView() {
        webView = new ProgressXWebView(this, null);
        webSettings = webView.getSettings();
        stateLayout.addView(webView,
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String mapUrl) {
                Logger.log("mapUrl", mapUrl + "");
                // http and https links stay in this view. Any other scheme goes to the system as
                // an ACTION_VIEW intent, and if starting it throws (for example, when no app
                // handles the scheme), the link is dropped without a message. Both paths return
                // true, so the WebView never loads a link on its own.
                if (mapUrl.startsWith("http:") || mapUrl.startsWith("https:")) {
                    view.loadUrl(mapUrl);
                } else {
                    try {
                        Uri uri = Uri.parse(mapUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.hlcard_activity_base_tencent_webview);
    }

    @Override
    public void readArguments() {
        url = getIntent().getStringExtra(EXTRA_URL);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title) && topBarCenterTitleView != null) topBarCenterTitleView.setText(title + "");
    }

    @Override
    public void initViews() {
        initWebView();
    }

    @Override
    public void loadData() {
        super.loadData();
        // sendEmptyMessageAtTime takes an absolute uptime, and 10 ms is already past. MSG_LOAD_URL
        // is therefore handled on a later pass of the main looper, after loadData has returned.
        handler.sendEmptyMessageAtTime(MSG_LOAD_URL, 10);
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
            // JavaScript is turned on again at every resume because onStop turns it off.
            if (webSettings != null) webSettings.setJavaScriptEnabled(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (webView != null) {
            if (webSettings != null) webSettings.setJavaScriptEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        // Pending messages are removed first so that a queued MSG_LOAD_URL cannot reach a
        // destroyed view. The view is detached from its parent before destroy(), and the field is
        // set to null so that the null checks above skip it.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    public static final String EXTRA_URL = "web_site";
    public static final String EXTRA_TITLE = "website_title";

    /**
     * The extras use EXTRA_URL and EXTRA_TITLE, the same keys readArguments reads. The pending
     * transition slides the new screen in from the right.
     */
    public static void startWebViewActivity(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, HaloBaseTenCentWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page history. The key reaches the superclass only when
        // there is no page to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 加载url，无网络时提示并等待刷新
     */
    public void loadPageWithNetworkCheck(final String url) {
        // With a connection, the page loads only when stateLayout exists and url is non-empty.
        // Without one, a refresh calls this method again, and it keeps waiting until the network
        // returns. Refreshes for which ClickUtil.isFastDoubleClick(800) is true are ignored.
        if (NetworkUtil.isNetworkConnected(this)) {
            if (stateLayout != null) {
                stateLayout.showContent();
                if (!TextUtils.isEmpty(url)) loadUrl(url);
            }

        } else {
            ToastUtil.showToastMsg(HaloBaseTenCentWebViewActivity.this,getString(R.string.no_network_please_check));
            showLoadingLayout();
            stateLayout.setRefreshListener(new StateLayout.StateRefreshListener() {
                @Override
                public void onRefresh() {
                    if (ClickUtil.isFastDoubleClick(800)) {
                        return;
                    }
                    if (!TextUtils.isEmpty(url)) loadPageWithNetworkCheck(url);
                }

                @Override
                public void onRetry() {

                }
            });
        }
    }

    public void loadUrl(String url) {
        if (url.startsWith("http:") || url.startsWith("https:")) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl("http://" + url);
        }
        Logger.log("preview_url", "preview_url:" + url);
    }

}
