/*
 * Adds its own ProgressBar as a child along the top of the view and moves it with the load
 * progress reported to its WebChromeClient.
 */
package com.peltebex.invitation_card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/** A web view (Tencent X5, or the system one as fallback) with a thin loading bar along its top. */
public class ProgressXWebView extends WebView {

    private final ProgressBar progressBar;

    public ProgressXWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // This is 2 dp converted to pixels, truncated by the cast: density 3 gives 6 px, and
        // density 2.75 gives 5.
        int height = (int) (2 * context.getResources().getDisplayMetrics().density);
        addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        // Setting another WebChromeClient on this view replaces this one, and the bar then stops
        // updating.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides once progress reaches 100 and shows again as soon as a new load
                // reports less.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
