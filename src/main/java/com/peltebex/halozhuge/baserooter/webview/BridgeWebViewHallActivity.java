/*
 * Variant of the bridge web page screen that only changes which activity its start methods open
 * and how the status and navigation bars are styled. Page loading, JS bridge handling and file
 * choosing all come from BridgeWebViewActivity unchanged.
 */
package com.peltebex.halozhuge.baserooter.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.R;

/**
 * 大厅 WebView
 */
public class BridgeWebViewHallActivity extends BridgeWebViewActivity {

    /**
     * Static methods are hidden, not overridden, so the parent's launch and startWithoutActionBar
     * still open the parent screen; callers must use these to reach this class. Needs an Activity
     * context for the cast.
     */
    public static void launch(Context context, String url, String title) {
        Intent intent = new Intent(context, BridgeWebViewHallActivity.class);
        intent.putExtra("web_site", url);
        intent.putExtra("website_title", title);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void onApplyStatusBar() {
        if (statusBar != null) {
            // The navigation bar is painted black only on devices ImmersionBar reports as having
            // one.
            if (ImmersionBar.hasNavigationBar(this)) {
                statusBar.navigationBarColor(R.color.black).init();
            }
        }
    }

    @Override
    public void onApplyStatusBarDark() {
        // Turns dark status bar text off, enables keyboard handling and disables KitKat navigation
        // bar handling, applied by init().
        if (statusBar != null) {
            statusBar.statusBarDarkFont(false)
                    .keyboardEnable(true).navigationBarWithKitkatEnable(false).init();
        }
    }

    /**
     * Hides the title frame by passing 0 for EXTRA_HAS_ACTION_BAR; the transition runs only for
     * Activity contexts.
     */
    public static void startWithoutActionBar(Context context, String url, String title) {
        Intent intent = new Intent(context, BridgeWebViewHallActivity.class);
        intent.putExtra("web_site", url);
        intent.putExtra("website_title", title);
        intent.putExtra("website_title", title);
        intent.putExtra(EXTRA_HAS_ACTION_BAR, 0);
        context.startActivity(intent);
        if (context instanceof Activity)
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

}
