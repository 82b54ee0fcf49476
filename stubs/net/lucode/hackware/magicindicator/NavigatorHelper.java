// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), not served: only the members the app calls.
package net.lucode.hackware.magicindicator;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import androidx.viewpager.widget.ViewPager;

/**
 * Turns page events into per-item callbacks: which item is selected, and how far each item has
 * entered or left while the pages scroll.
 */
public class NavigatorHelper {

    public interface OnNavigatorScrollListener {
        void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

        void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

        void onSelected(int index, int totalCount);

        void onDeselected(int index, int totalCount);
    }

    private final SparseBooleanArray deselected = new SparseBooleanArray();
    private final SparseArray<Float> leftPercents = new SparseArray<>();
    private int totalCount;
    private int currentIndex;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private float lastOffsetSum;
    private boolean skimOver;
    private OnNavigatorScrollListener listener;

    public void setNavigatorScrollListener(OnNavigatorScrollListener listener) {
        this.listener = listener;
    }

    /** When true, items passed over by a long jump animate too; kept as a setting. */
    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    public boolean isSkimOver() {
        return skimOver;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        deselected.clear();
        leftPercents.clear();
        if (currentIndex >= totalCount) {
            currentIndex = Math.max(0, totalCount - 1);
        }
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getScrollState() {
        return scrollState;
    }

    public void onPageSelected(int position) {
        currentIndex = position;
        if (listener == null) {
            return;
        }
        listener.onSelected(position, totalCount);
        deselected.put(position, false);
        for (int i = 0; i < totalCount; i++) {
            if (i != position && !deselected.get(i)) {
                listener.onDeselected(i, totalCount);
                deselected.put(i, true);
            }
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float sum = position + positionOffset;
        // The skimOver setting is never read here, so every item's enter and leave are always
        // dispatched; in the library class, scroll handling changes with it, and passed-over items
        // are skipped unless it is true.
        boolean leftToRight = sum >= lastOffsetSum;
        lastOffsetSum = sum;
        if (listener == null || totalCount == 0) {
            return;
        }
        int next = Math.min(position + 1, totalCount - 1);
        for (int i = 0; i < totalCount; i++) {
            if (i != position && i != next && leftPercent(i) != 1f) {
                leave(i, 1f, leftToRight);
            }
        }
        if (positionOffset == 0f || next == position) {
            enter(position, 1f, leftToRight);
        } else if (leftToRight) {
            leave(position, positionOffset, true);
            enter(next, positionOffset, true);
        } else {
            leave(next, 1f - positionOffset, false);
            enter(position, 1f - positionOffset, false);
        }
    }

    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }

    private float leftPercent(int index) {
        Float value = leftPercents.get(index);
        return value == null ? 0f : value;
    }

    private void enter(int index, float percent, boolean leftToRight) {
        leftPercents.put(index, 1f - percent);
        listener.onEnter(index, totalCount, percent, leftToRight);
    }

    private void leave(int index, float percent, boolean leftToRight) {
        leftPercents.put(index, percent);
        listener.onLeave(index, totalCount, percent, leftToRight);
    }
}
