/*
 * Launches BridgeWebViewActivity with a ShareData attached. Callers may put the data under
 * "shareData". Before the parent binds its views, that value is copied into the
 * "website_share_data" extra, which this code treats as the parent's key.
 */
package com.peltebex.halozhuge.baserooter.webview;

import android.content.Context;
import android.content.Intent;

import com.peltebex.halozhuge.baserooter.bean.ShareData;

/**
 * 可分享的 JSBridge 网页：BridgeWebViewActivity 带上分享数据。
 * 分享数据也可放在 "shareData" 里传入（问卷页这样传）。
 */
public class ShareBridgeWebViewActivity extends BridgeWebViewActivity {

    /**
     * This is the key that callers such as the start methods use. bindViews only copies its value;
     * it never reads it any other way.
     */
    public static final String EXTRA_SHARE_DATA = "shareData";

    public static void start(Context context, String url, String title, ShareData shareData) {
        Intent intent = new Intent(context, ShareBridgeWebViewActivity.class);
        intent.putExtra(EXTRA_WEB_SITE, url);
        intent.putExtra(EXTRA_WEBSITE_TITLE, title);
        intent.putExtra(EXTRA_SHARE_DATA, shareData);
        context.startActivity(intent);
    }

    public static void launchWithShare(Context context, String url, String title, ShareData shareData) {
        start(context, url, title, shareData);
    }

    /**
     * Forwards unchanged to start, exactly as launchWithShare does.
     */
    public static void Q1(Context context, String url, String title, ShareData shareData) {
        start(context, url, title, shareData);
    }

    @Override
    public void bindViews() {
        Intent intent = getIntent();
        // The copy happens only when "website_share_data" is missing, so a value the caller placed
        // there directly wins. It has to run before super.bindViews for the parent to see it. The
        // value is read back with getSerializableExtra.
        if (intent != null && !intent.hasExtra("website_share_data") && intent.hasExtra(EXTRA_SHARE_DATA)) {
            intent.putExtra("website_share_data", intent.getSerializableExtra(EXTRA_SHARE_DATA));
        }
        super.bindViews();
    }
}
