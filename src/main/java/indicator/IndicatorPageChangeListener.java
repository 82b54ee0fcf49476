/*
 * dotDrawables[1] marks the selected dot and dotDrawables[0] all others; both lists are kept by
 * reference, so later caller changes show through.
 */
package indicator;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Updates the indicator dots when the page changes and forwards callbacks to an optional listener.
 */

public class IndicatorPageChangeListener implements PageChangeCallback {
    public ArrayList<ImageView> dots;
    public int[] dotDrawables;
    /**
     * May stay null; every callback checks it before forwarding.
     */
    public PageChangeCallback listener;


    public IndicatorPageChangeListener(ArrayList<ImageView> dots, int[] dotDrawables) {
        this.dots = dots;
        this.dotDrawables = dotDrawables;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (listener != null) {
            listener.onScrolled(recyclerView, dx, dy);
        }

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (listener != null) {
            listener.onScrollStateChanged(recyclerView, newState);
        }
    }

    public void setListener(PageChangeCallback listener) {
        this.listener = listener;
    }


    @Override
    public void onPageSelected(int position) {
        // Resets every dot except position; position must be a valid index into dots, and dots are
        // updated before the listener is called.
        for (int i = 0; i < dots.size(); i++) {
            dots.get(position).setImageResource(dotDrawables[1]);
            if (position != i) {
                dots.get(i).setImageResource(dotDrawables[0]);
            }
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }
}
