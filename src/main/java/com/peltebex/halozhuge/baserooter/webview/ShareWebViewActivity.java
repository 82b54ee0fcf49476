/*
 * Launches WebViewActivity with a ShareData attached for its share button. Data passed under
 * "shareData" is copied into WEBSITE_SHARE_DATA before the parent sets up its views.
 */
package com.peltebex.halozhuge.baserooter.webview;

import android.content.Context;
import android.content.Intent;

import com.peltebex.halozhuge.baserooter.bean.ShareData;

/**
 * 可分享的网页：WebViewActivity 带上分享数据（右上角分享按钮）。
 * 分享数据也可放在 "shareData" 里传入（问卷页这样传）。
 */
public class ShareWebViewActivity extends WebViewActivity {

    /**
     * The start methods store the ShareData under this key. onBeforeInitViews moves it to
     * WEBSITE_SHARE_DATA for the parent.
     */
    public static final String EXTRA_SHARE_DATA = "shareData";

    public static void start(Context context, String url, String title, ShareData shareData) {
        Intent intent = new Intent(context, ShareWebViewActivity.class);
        intent.putExtra(WEB_SITE, url);
        intent.putExtra(WEBSITE_TITLE, title);
        intent.putExtra(EXTRA_SHARE_DATA, shareData);
        context.startActivity(intent);
    }

    public static void startWithShare(Context context, String url, String title, ShareData shareData) {
        start(context, url, title, shareData);
    }

    /**
     * Forwards unchanged to start, as startWithShare does.
     */
    public static void G1(Context context, String url, String title, ShareData shareData) {
        start(context, url, title, shareData);
    }

    @Override
    public void onBeforeInitViews() {
        Intent intent = getIntent();
        // The copy happens only when WEBSITE_SHARE_DATA is absent, so an explicit value is kept.
        // It runs before super.onBeforeInitViews, so the parent reads the copied data during its
        // own setup.
        if (intent != null && !intent.hasExtra(WEBSITE_SHARE_DATA) && intent.hasExtra(EXTRA_SHARE_DATA)) {
            intent.putExtra(WEBSITE_SHARE_DATA, intent.getSerializableExtra(EXTRA_SHARE_DATA));
        }
        super.onBeforeInitViews();
    }
}
