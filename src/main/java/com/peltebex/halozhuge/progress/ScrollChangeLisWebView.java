package com.peltebex.halozhuge.progress;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * This is a BridgeWebView that forwards each scroll change to one optional listener.
 */
public class ScrollChangeLisWebView extends BridgeWebView {
    public OnCustomScrollChangeListener scrollListener;

    public ScrollChangeLisWebView(Context context) {
        super(context);
    }

    public ScrollChangeLisWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollChangeLisWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 监听WebView的滚动事件。
     * @param l      X 滚动偏移量
     * @param t      Y 滚动偏移量
     * @param oldl   之前X的滚动偏移量
     * @param oldt   之前Y的滚动偏移量
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener is called after the superclass handles the scroll; with no listener set,
        // the change is ignored.
        if (scrollListener != null) {
            scrollListener.onCustomScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Setting a listener replaces the previous one, and passing null stops the forwarding.
     */
    public void setOnCustomScrollChangeListener(OnCustomScrollChangeListener listener) {
        this.scrollListener = listener;
    }

    public interface OnCustomScrollChangeListener {
        /**
         * 滚动变化回调。
         * @param l      X 滚动偏移量
         * @param t      Y 滚动偏移量
         * @param oldl   之前X的滚动偏移量
         * @param oldt   之前Y的滚动偏移量
         */
        void onCustomScrollChanged(int l, int t, int oldl, int oldt);
    }
}
