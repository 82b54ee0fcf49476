/*
 * Watches the touch stream before the RecyclerView handles it and tells the parent chain whether
 * it may intercept. On down it always blocks the parent. On each move it blocks the parent only
 * while the list can still scroll in the finger's direction. On up or cancel it releases the
 * block. lastY carries the previous y between events.
 */
package touch;

import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表放在下拉刷新等可滚动的父布局里时：列表还能沿手指方向滚动，就不让父布局截走这次滑动。
 */
public class NestedItemTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * Y of the previous event in this gesture, used to get the direction of each move.
     */
    private float lastY;

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getY();
                // The parent is blocked from the first event, so it cannot take the gesture before
                // any movement is seen.
                rv.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = e.getY() - lastY;
                lastY = e.getY();
                // 手指下移（dy > 0）时看能否向上滚，上移时看能否向下滚
                boolean canScroll = rv.canScrollVertically(dy > 0 ? -1 : 1);
                // When the list is at the end it would move toward, passing false lets the parent
                // take over, for example to start a pull-to-refresh.
                rv.getParent().requestDisallowInterceptTouchEvent(canScroll);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                rv.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        // Always returns false, so the RecyclerView keeps handling every event normally.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
