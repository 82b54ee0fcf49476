/*
 * Base screen that reads a url and title from the intent, finds the bridge web view from the
 * Tencent web SDK, and loads the page only when a network is available. When reloadOnResume is
 * set, loadData calls loadPageWithNetworkCheck. Offline, that method shows a retry state whose
 * retry repeats the same check; online, it shows the content and passes the url to openUrl.
 * openUrl loads web schemes in place and hands other schemes to the system. onDestroy removes
 * queued handler messages before destroying the web view, and the back key goes through web
 * history before leaving the screen.
 */
package com.peltebex.invitation_card.baserooter.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.baserooter.layoutview.StateLayout;
import app.util2.ClickUtil;
import com.tencent.smtt.sdk.WebSettings;

import network.NetworkUtil;
import app.toast.ToastUtil;
import app.invitation2.InvitationCardHelper;
import app.util2.TextViewUtil;
import log.Logger;

public class HaloBaseBridgeTenCentWebViewActivity extends HaloBaseShareActivity {
    public static final String EXTRA_WEB_SITE = "web_site";
    public static final String EXTRA_WEBSITE_TITLE = "website_title";
    public BridgeWebView webView;
    public String url;
    public ViewGroup contentContainer;
    public FrameLayout titleFrame;
    /**
     * Decides whether loadData loads the page; true by default.
     */
    public boolean reloadOnResume = true;

    /**
     * This variant applies no transition, so any Context can call it.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, HaloBaseBridgeTenCentWebViewActivity.class);
        intent.putExtra(EXTRA_WEB_SITE, url);
        intent.putExtra(EXTRA_WEBSITE_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    public void loadData() {
        super.loadData();
        if (reloadOnResume) {
            loadPageWithNetworkCheck(url);
        }
    }

    @Override
    public void readArguments() {

        url = getIntent().getStringExtra(EXTRA_WEB_SITE);
        String title = getIntent().getStringExtra(EXTRA_WEBSITE_TITLE);

        // The title is shown only if the top bar title view exists at this point.
        if (topBarCenterTitleView != null) {
            TextViewUtil.setText(topBarCenterTitleView, title, false);
        }

    }


    public void loadPageWithNetworkCheck(String url) {
        // Offline: shows a toast and the loading state and installs a retry listener. Nothing is
        // loaded until a retry finds a network.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToastMsg(this, getResources().getString(R.string.no_network_please_check));
            showLoadingLayout();
            stateLayout.setRefreshListener(new StateLayout.StateRefreshListener() {
                @Override
                public void onRetry() {
                    // Retries that ClickUtil.isFastClick(800) flags are ignored.
                    if (ClickUtil.isFastClick(800)) {
                        return;
                    }
                    if (!TextUtils.isEmpty(url)) {

                        // A retry repeats the whole check, so if the device is still offline it
                        // just installs the listener again.
                        loadPageWithNetworkCheck(url);

                    }


                }

                @Override
                public void onRelogin() {
                    InvitationCardHelper.initSession(HaloBaseBridgeTenCentWebViewActivity.this);
                }
            });
        } else {
            // If stateLayout is null, nothing is opened even when the network is up.
            if (stateLayout != null) {
                stateLayout.showContent();
                if (!TextUtils.isEmpty(url)) {
                    openUrl(url);
                }
            }

        }
    }


    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.hlcard_activity_base_tencent_bridge_webview);
    }

    @Override
    public void initViews() {
        initWebView();
    }

    // Message 0 loads the current url, message 1 initializes the web view
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    loadPageWithNetworkCheck(url);
                }
                break;
                case 1: {

                    runInitWebView(HaloBaseBridgeTenCentWebViewActivity.this);

                }
                break;
            }
        }
    };

    /**
     * Values for HAS_ACTION_BAR_KEY, read in BridgeWebViewActivity.initViews.
     */
    public static final int ACTION_BAR_VISIBLE = 1; //显示ActionBar
    public static final int ACTION_BAR_HIDDEN = 0; //隐藏ActionBar

    /**
     * Static entry through which message 1 reaches the private initWebView.
     */
    public static void runInitWebView(HaloBaseBridgeTenCentWebViewActivity ac) {
        ac.initWebView();
    }

    private void initWebView() {
        titleFrame = (FrameLayout) findViewById(R.id.frameTitle);
        // webView is found through decorView, while titleFrame is found through the activity.
        webView = decorView.findViewById(R.id.webview_tenxun);
        WebSettings webSetting = webView.getSettings();
        String ua = webSetting.getUserAgentString();
        // The marker is added to the default user agent, so requests and page scripts from this
        // screen can see it.
        ua = ua + "; haloquickWedding|Android";
        webSetting.setUserAgentString(ua);
    }


    // Web schemes load in the web view, anything else is handed to the system
    public void openUrl(String url) {
        // url must not be null, since startsWith would throw; the callers check for empty first.
        // For example, "tel:123" is passed to ACTION_VIEW instead, and a failure such as no app to
        // open it is caught and printed.
        if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {
            webView.loadUrl(url);
        } else {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.log("preview_url", "preview_url:" + url);
    }


    @Override
    public void onDestroy() {
        // Queued messages are removed first, so a pending load or init cannot run against the
        // destroyed web view.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            webView.clearHistory();
            webView.destroy();
            // Nulling the field makes the null check above skip the web view on any later call.
            webView = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while the web view has history, and closes the screen
        // only when it cannot go back.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
