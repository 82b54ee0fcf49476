/*
 * Shows the parent's bridge web page with a white navigation bar on devices that have one and dark
 * status-bar text, and turns on ImmersionBar's soft-keyboard handling. Both styling overrides do
 * nothing while immersionBar is null.
 */
package com.peltebex.invitation_card.baserooter.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.invitation_card.R;

public class BridgeWebViewNavigationBarActivity extends BridgeWebViewActivity {

    /**
     * The context must be an Activity, because the transition uses an unchecked cast.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, BridgeWebViewNavigationBarActivity.class);
        intent.putExtra(EXTRA_WEB_SITE, url);
        intent.putExtra(EXTRA_WEBSITE_TITLE, title);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void restoreImmersionBar() {
        if (immersionBar != null) {
            if (ImmersionBar.hasNavigationBar(this)) {
                // White is applied only when the device reports a navigation bar.
                immersionBar
                        .navigationBarColor(R.color.white)
                        .init();
            }
        }
    }

    @Override
    public void applyImmersionDarkMode() {
        if (immersionBar != null) {
            // keyboardEnable(true) makes ImmersionBar adjust the layout for the soft keyboard, and
            // navigationBarWithKitkatEnable(false) turns off its KitKat navigation-bar handling.
            immersionBar.
                    statusBarDarkFont(true).
                    keyboardEnable(true).
                    navigationBarWithKitkatEnable(false).
                    init();
        }
    }

    /**
     * Starts the page without the action bar.
     */
    public static void startWithoutActionBar(Context context, String url, String title){

        // Passes HAS_ACTION_BAR_KEY 0, so the parent's initViews hides the title frame.
        // Non-Activity contexts skip the transition.
        Intent intent = new Intent(context, BridgeWebViewNavigationBarActivity.class);
        intent.putExtra(EXTRA_WEB_SITE, url);
        intent.putExtra(EXTRA_WEBSITE_TITLE, title);
        intent.putExtra(EXTRA_WEBSITE_TITLE, title);
        intent.putExtra(HAS_ACTION_BAR_KEY, 0);
        context.startActivity(intent);
        if(context instanceof  Activity){
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }

    }


}
