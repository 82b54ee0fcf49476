/*
 * Hosts a bridge WebView page inside a stateful fragment. readArguments takes the URL, onInitViews
 * sets up the view, and loadData opens the URL when loadOnVisible is set. loadPage checks the
 * network first and shows a retry state when offline. openUrl loads web and file URLs in the
 * WebView and passes any other scheme to the system. A handler lets queued messages reload the
 * page or rebuild the view, and onDestroy clears that handler before tearing the WebView down.
 */
package app.jsbridge.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.peltebex.app.R;
import com.peltebex.halozhuge.baserooter.layoutview.StateLayout;
import com.peltebex.halozhuge.baserooter.login.LoginActivity;
import com.tencent.smtt.sdk.WebSettings;

import app.toast.ToastUtil;
import app.util2.ClickUtil;
import app.util3.BridgeSwitch;
import app.view.ViewFinder;
import app.page.BaseStateFragment;
import log.Logger;
import network.NetworkUtil;

/**
 * 进行的是WebView加载页面操作
 */
public class BaseWebFragment extends BaseStateFragment {

    /** Whether the page may show the loading dialog while a page loads; the bridge page turns it off. */
    public boolean showLoadingDialog = true;

    public void setShowLoadingDialog(boolean show) {
        this.showLoadingDialog = show;
    }
    public static final String KEY_WEB_SITE = "web_site";
    public static final String KEY_WEBSITE_TITLE = "website_title";
    public static final int MSG_RELOAD = 0;
    public static final int MSG_INIT_VIEW = 1;
    public BridgeWebView webView;
    public String url;

    public FrameLayout titleFrame;
    public ViewGroup contentContainer;

    public static void start(Context context, String url, String title) {
        Intent starter = new Intent(context, BaseWebFragment.class);
        starter.putExtra(KEY_WEB_SITE, url);
        starter.putExtra(KEY_WEBSITE_TITLE, title);
        context.startActivity(starter);
    }

    /**
     * Subclasses can turn this off to open the page themselves instead of on the first load.
     */
    public boolean loadOnVisible = true;

    @Override
    public void loadData() {
        super.loadData();
        if (loadOnVisible) {
            loadPage(url);
        }
    }

    public void loadPage(final String pageUrl) {

        if (!NetworkUtil.isConnected(getActivity())) {
            ToastUtil.showToastMsg(getActivity(), getResources().getString(R.string.no_network_please_check));
            hideStateLayout();
            showNoNetworkState();
            // The retry listener reopens the same URL, and taps within 800 ms of the previous one
            // are ignored, so a burst of taps gives one load.
            stateLayout.setRefreshListener(new StateLayout.OnRefreshListener() {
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
                    LoginActivity.startFromFragment(BaseWebFragment.this);
                }
            });
            return;
        }

        // Without a state layout nothing is loaded, even when the network is up.
        if (stateLayout != null) {
            stateLayout.showContent();
            if (!TextUtils.isEmpty(pageUrl)) {
                openUrl(pageUrl);
            }
        }

    }

    public void openUrl(String url) {

        // Only http, https and file URLs stay in the WebView; for example "tel:123" goes out as an
        // ACTION_VIEW intent, and a failure such as no app to handle it is printed and dropped.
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


    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the fragment.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_RELOAD:

                    loadPage(url);

                    break;

                case MSG_INIT_VIEW:

                    initWebView();

                    break;
            }

        }

    };


    private void initWebView() {
        titleFrame = (FrameLayout) getView().findViewById(R.id.frameTitle);
        titleFrame.setVisibility(View.GONE);

        // The switch decides which of the two WebViews in the layout becomes webView.
        if (BridgeSwitch.isEnabled()) {
            webView = (BridgeWebView) ViewFinder.findView(getView(), com.peltebex.halozhuge.R.id.webview_tenxun);
        } else {
            webView = (BridgeWebView) ViewFinder.findView(getView(), com.peltebex.halozhuge.R.id.webview);
        }

        WebSettings webSettings = webView.getSettings();
        // Appends an app marker to the WebView's own user agent, which a page can read to tell it
        // runs inside the app.
        String userAgent = webSettings.getUserAgentString() + "; exampleApp|Android|examplevendor";
        webSettings.setUserAgentString(userAgent);
        // Pages loaded from file URLs may not read other file URLs or any other origin.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
    }

    @Override
    public void readArguments() {
        url = getArguments().getString(KEY_WEB_SITE);
        String intentTitle = getArguments().getString(KEY_WEBSITE_TITLE);
    }

    @Override
    public void onInitViews() {
        initWebView();
    }

    @Override
    public void onDestroy() {
        // Pending messages are dropped first so that a queued reload or rebuild cannot run once
        // the WebView is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (null != webView) {
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.activity_base_tencent_bridge_webview;
    }

}
