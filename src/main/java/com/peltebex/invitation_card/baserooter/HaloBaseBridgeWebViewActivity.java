/*
 * Hosts a JS-bridge web view that shows the address passed in the intent extras. readArguments
 * stores the URL and sets the top-bar title, initViews finds the view and lets media autoplay, and
 * loadData hands the URL to loadPage. loadPage shows content and opens the page when the network
 * is up; otherwise it shows the loading state and installs a refresh listener that retries.
 * openUrl loads http, https and file addresses in the view and sends any other scheme to the
 * system as an ACTION_VIEW intent. The back key steps through the page history first, and
 * onDestroy clears and destroys the view.
 */
package com.peltebex.invitation_card.baserooter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.peltebex.invitation_card.R;
import com.peltebex.halozhuge.baserooter.layoutview.StateLayout;
import app.util2.ClickUtil;
import network.NetworkUtil;
import log.Logger;
import app.util2.TextViewUtil;

/**
 * 带wv 的 activity
 */
public class HaloBaseBridgeWebViewActivity extends HaloBaseShareActivity implements View.OnClickListener {

    public static final String EXTRA_WEBSITE_TITLE = "website_title";
    public static final String EXTRA_WEB_SITE = "web_site";

    public com.github.lzyzsd.jsbridge.BridgeWebView webView;

    public String url;

    @Override
    public void readArguments() {
        // Both extras may be absent; url then stays null and loadPage loads nothing, because
        // TextUtils.isEmpty treats null as empty.
        url = getIntent().getStringExtra(EXTRA_WEB_SITE);
        final String title = getIntent().getStringExtra(EXTRA_WEBSITE_TITLE);
        if (topBarCenterTitleView != null) {
            TextViewUtil.setText(topBarCenterTitleView, title,  false);
        }
    }

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.hlcard_activity_base_tencent_webview);
    }



    private void initWebView() {
        webView = (BridgeWebView) findViewById(R.id.webview_tenxun);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);//js 自动 播放设置
    }

    @Override
    public void loadData() {
        //加载地址
        loadPage(url);
    }

    /**
     * 根据网络加载页面
     */
    public void loadPage(String url) {
        final boolean isConnect = NetworkUtil.isConnected(this);
        if (!isConnect) {
            if (stateLayout != null) stateLayout.showLoading();
            // While offline, this listener takes over the state layout's refresh action, so a
            // refresh retries this page instead of calling loadData; taps within 800 ms of the
            // previous one are ignored.
            stateLayout.setRefreshListener(new StateLayout.StateRefreshListener() {
                @Override
                public void onRefresh() {
                    if (ClickUtil.isFastClick(800)) { //防止重复点击
                        return;
                    }
                    if (!TextUtils.isEmpty(url)) loadPage(url);
                }

                @Override
                public void onRetry() {

                }
            });
        } else {
            if (stateLayout != null) {
                stateLayout.showContent();
                if (!TextUtils.isEmpty(url)) openUrl(url);
            }
        }
    }

    /**
     * 跳转到web url
     */
    public void openUrl(String url) {
        if (webView == null) return;
        // Only these three prefixes load inside the view. Any other scheme, for example tel: or
        // mailto:, goes to the system through ACTION_VIEW, and a failure such as no app handling
        // it is caught and printed.
        if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {
            webView.loadUrl(url);
            Logger.log("preview_url", "preview_url_load:" + url);
        } else {
            try {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.log("preview_url", "preview_url:" + url);
    }


    @Override
    public void initViews() {
        super.initViews();

        initWebView();


    }


    @Override
    public void onDestroy() {
        if (webView != null) {
            // The view is cleared and destroyed before super.onDestroy, and the field is then
            // nulled so that the null check in openUrl skips any later call.
            webView.clearHistory();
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
}
