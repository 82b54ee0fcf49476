package com.peltebex.haloutil.listener;

import android.os.SystemClock;
import android.view.View;

/** A click listener that ignores a second click within half a second (a double tap). */
public abstract class BaseClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL_MS = 500;
    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onViewClick(v);
    }

    public abstract void onViewClick(View view);
}
