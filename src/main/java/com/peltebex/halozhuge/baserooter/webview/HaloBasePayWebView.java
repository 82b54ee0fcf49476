/*
 * Adds payment handling on top of the bridge web view activity. bindViews installs a WebViewClient
 * that routes every navigation through handleUrl and turns load errors into showNetworkError.
 * handleUrl sends URLs starting with alipayScheme to the installed app, sends URLs containing
 * alipayHost to the market page for alipayPackage, and loads anything else in place. It records in
 * retryOnPayReturn whether the last navigation left for the payment app. showNetworkError then
 * chooses its retry behaviour from that flag.
 */
package com.peltebex.halozhuge.baserooter.webview;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.layoutview.StateLayout;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import network.NetworkUtil;
import app.toast.ToastUtil;
import app.util2.ClickUtil;

import java.util.List;

public class HaloBasePayWebView extends HaloBaseBridgeTenCentWebViewActivity {

    /**
     * Rewritten on each handleUrl call and read only when showNetworkError builds its retry
     * listener.
     */
    public boolean retryOnPayReturn = false;
    public String alipayScheme = "alipays";
    public String alipayHost = "https://t.alipayobjects.com";
    public String alipayPackage = "com.eg.android.AlipayGphone";

    @Override
    public void bindViews() {
        super.bindViews();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                handleUrl(view, url);
                // Returning true means the web view never follows a link by itself. Ordinary links
                // load only through handleUrl's last branch.
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                showNetworkError();
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }
        });

    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed; that is
     * caught and logged, and nothing opens. The package's activities are only looked up to confirm
     * one exists. The intent actually started is a plain ACTION_VIEW on the URL, not targeted at
     * that package.
     */
    public final void launchAppByPackage(final String packageName, final String url) {
        PackageInfo packageinfo = null;
        try {
            packageinfo = getPackageManager().getPackageInfo(packageName, 0);
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.setPackage(packageinfo.packageName);
            List<ResolveInfo> resolveinfoList = getPackageManager()
                    .queryIntentActivities(resolveIntent, 0);
            ResolveInfo resolveinfo = resolveinfoList.iterator().next();
            Log.e("startActivity", resolveinfo + "");
            if (resolveinfo != null) {
                Intent startApp = new Intent(Intent.ACTION_VIEW);
                startApp.setData(Uri.parse(url));
                startActivity(startApp);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public final void showNetworkError() {
        ToastUtil.showToastMsg(this, PelteBexApplication.getApplicationInstance().getString(R.string.no_network_please_check));
        // Loading empty HTML replaces the failed page, so the error view is not shown on top of a
        // broken page.
        webView.loadData("", "text/html", "UTF-8");
        if (stateLayout != null) {
            stateLayout.showError();
        }
        if (stateLayout == null) {
            return;
        }
        // After a payment hand-off, retry only restores the content view without reloading, which
        // keeps the page state. Otherwise, retry reloads siteUrl.
        if (retryOnPayReturn) {
            stateLayout.setRefreshListener(new StateLayout.StateListener() {
                @Override
                public void onRetry() {
                    // Taps within 600 ms of the last one are dropped, so a double tap cannot start
                    // two reloads.
                    if (ClickUtil.isFastClick(600)) {
                        return;
                    }
                    if (NetworkUtil.isNetworkAvailable(HaloBasePayWebView.this)) {
                        stateLayout.showContent();
                    } else {
                        stateLayout.showError();
                        ToastUtil.showToastMsg(HaloBasePayWebView.this, PelteBexApplication.getApplicationInstance().getString(R.string.no_network_please_check));
                    }
                }

                @Override
                public void onLoginClick() {

                }
            });
        } else {
            stateLayout.setRefreshListener(new StateLayout.StateListener() {
                @Override
                public void onRetry() {
                    if (ClickUtil.isFastClick(600)) {
                        return;
                    }
                    // An empty siteUrl makes this retry do nothing, leaving the error view in
                    // place.
                    if (!TextUtils.isEmpty(siteUrl)) {
                        if (NetworkUtil.isNetworkAvailable(HaloBasePayWebView.this)) {
                            stateLayout.showContent();
                            loadPreviewUrl(siteUrl);
                        } else {
                            stateLayout.showError();
                            ToastUtil.showToastMsg(HaloBasePayWebView.this, PelteBexApplication.getApplicationInstance().getString(R.string.no_network_please_check));
                        }
                    }
                }

                @Override
                public void onLoginClick() {

                }
            });
        }
    }

    public final void handleUrl(WebView view, String url) {
        if (url.startsWith(alipayScheme)) { //支付宝支付
            retryOnPayReturn = true;
            launchAppByPackage(alipayPackage, url);
        } else if (url.contains(alipayHost)) { //判断下载支付组件
            retryOnPayReturn = false;
            openMarket(alipayPackage);
        } else {
            retryOnPayReturn = false;
            view.loadUrl(url);
        }
    }

    public void openMarket(String packageName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        } catch (Exception e) {
            ToastUtil.showToastMsg(this, "您没有安装应用市场,请先安装应用市场");
        }
    }

}
