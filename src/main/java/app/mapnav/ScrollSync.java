/*
 * Keeps several RecyclerViews scrolled in step. attach gives each view a listener that adds its
 * movement to running totals and replays the same dx and dy on every other attached view. The
 * listener is also kept in the view's tag, so applyScroll can detach it during a programmatic
 * scroll and reattach it afterward. Because of this, replayed scrolls neither echo back nor add to
 * the totals a second time. scrollToCurrentOffset uses totalDx and totalDy to move a view by the
 * whole accumulated offset.
 */
package app.mapnav;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;

import java.util.HashSet;
import java.util.Set;

public class ScrollSync {

    public Set<RecyclerView> syncedViews = new HashSet<>();

    public int totalDx = 0;
    public int totalDy = 0;

    public void attach(RecyclerView recyclerView) {
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDx += dx;
                totalDy += dy;
                propagateScroll(recyclerView, dx, dy);
            }
        };
        // applyScroll reads the listener back from this tag, so a view must be attached before it
        // can be a scroll target.
        recyclerView.setTag(R.id.tag_car_time_ls, onScrollListener);
        recyclerView.addOnScrollListener(onScrollListener);
        // If the same view is attached twice, the set keeps a single entry, but the view gets a
        // second listener and the tag is overwritten with the newer one.
        syncedViews.add(recyclerView);
    }

    /**
     * Only empties the set; the listeners stay registered on the views, and the totals keep their
     * values.
     */
    public void clearViews() {
        syncedViews.clear();
    }

    public void scrollToCurrentOffset(RecyclerView targetView) {
        // Deferred with post, so the check and the scroll run later from the view's message queue
        // rather than inside the caller.
        targetView.post(new Runnable() {
            @Override
            public void run() {
                // 仅在 canScroll 返回 false 时按累计偏移滚动
                if (!scroll.ScrollUtil.canScroll(targetView, -1)) {
                    // Replays the entire accumulated offset in one scrollBy; for example, totals
                    // of 0 and 480 move the view 480 pixels down.
                    applyScroll(targetView, totalDx, totalDy);
                }
            }
        });
    }

    public void propagateScroll(RecyclerView source, int dx, int dy) {
        for (RecyclerView recyclerView : syncedViews) {
            if (recyclerView != source) {
                // 同步滚动其他视图的内容
                applyScroll(recyclerView, dx, dy);
            }
        }
    }

    public void applyScroll(RecyclerView targetView, int dx, int dy) {
        // 临时移除监听器，避免递归调用
        targetView.removeOnScrollListener((RecyclerView.OnScrollListener) targetView.getTag(R.id.tag_car_time_ls));
        // 同步滚动
        targetView.scrollBy(dx, dy);
        // 重新添加监听器
        targetView.addOnScrollListener((RecyclerView.OnScrollListener) targetView.getTag(R.id.tag_car_time_ls));
    }

}
