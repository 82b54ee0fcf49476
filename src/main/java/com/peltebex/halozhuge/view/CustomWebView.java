/*
 * WebView that turns off long-press handling in every constructor, so a long press on the page
 * does nothing.
 */
package com.peltebex.halozhuge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
        disableLongClick();
    }

    /**
     * Final because the constructors call it. The listener returns true to consume the long press,
     * and the view is also marked as not long-clickable.
     */
    public final void disableLongClick() {
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        setLongClickable(false);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableLongClick();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        disableLongClick();
    }
}
