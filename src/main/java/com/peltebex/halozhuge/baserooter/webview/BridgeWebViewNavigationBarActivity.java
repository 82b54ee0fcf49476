/*
 * Opens a JS-bridge web page the same way BridgeWebViewActivity does, except that on devices with
 * a system navigation bar the bar is painted white once the status bar is applied.
 */
package com.peltebex.halozhuge.baserooter.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.R;

/**
 * 带 JS 桥的网页，系统导航栏为白色（用户协议、隐私政策等页面）。
 */
public class BridgeWebViewNavigationBarActivity extends BridgeWebViewActivity {

    /**
     * The URL and title go under literal keys, which must match the ones BridgeWebViewActivity
     * reads.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, BridgeWebViewNavigationBarActivity.class);
        intent.putExtra("web_site", url);
        intent.putExtra("website_title", title);
        context.startActivity(intent);
        // The slide transition is only applied when the caller is an Activity; other contexts
        // start the page without it.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    public static void startWebView(Context context, String url, String title) {
        start(context, url, title);
    }

    @Override
    public void onApplyStatusBar() {
        // When statusBar has not been created, or the device has no navigation bar, this leaves
        // the bars exactly as they are.
        if (statusBar != null && ImmersionBar.hasNavigationBar(this)) {
            statusBar.navigationBarColor(R.color.white).init();
        }
    }
}
