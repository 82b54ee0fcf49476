package listener;

import android.view.View;

/**
 * A click listener that lets one click through per 600 ms, so a double tap does not run the
 * action twice.
 */
public abstract class OnViewClickListener implements View.OnClickListener {

    public static final int CLICK_INTERVAL = 600;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > CLICK_INTERVAL) {
            lastClickTime = now;
            onViewClick(v);
        }
    }

    public abstract void onViewClick(View v);
}
