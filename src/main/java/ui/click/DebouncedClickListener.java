/*
 * Drops repeat clicks, so a click reaches onDebouncedClick only if more than 600 ms have passed
 * since the last accepted click on the same listener instance.
 */
package ui.click;

import android.util.Log;
import android.view.View;

import java.util.Calendar;

/**
 * 防抖动工具类
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    public static final int DOUBLE_CLICK_INTERVAL = 600;
    public long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        // Rejected clicks don't move lastClickTime, so clicks at t, t+500 and t+700 ms let through
        // only t and t+700.
        if (timeInMillis - lastClickTime > DOUBLE_CLICK_INTERVAL) {
            lastClickTime = timeInMillis;
            Log.e("NoDoubleClickListener", v.getContext().getClass().getSimpleName() + "|" + v.getId());
            onDebouncedClick(v);
        }
    }

    public abstract void onDebouncedClick(View v);
}
