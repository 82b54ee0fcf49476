/*
 * Static helpers that find a child view by id and cast it to the type the caller expects.
 */
package app.view;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.IdRes;

public class ViewFinder {
    /**
     * 通过 view 实例获取对应的 view
     */
    public static <T extends View> T findView(View view, @IdRes int resId) {
        return (T) view.findViewById(resId);
    }

    /**
     * 以 view 的 Tag 缓存我们想要获取的单个 view
     */
    public static <T extends View> T findCachedView(View view, @IdRes int resId) {
        // Caches lookups in a SparseArray kept in the view's tag, so the tag must be empty or this
        // cache, or the cast throws. A null result is stored but looked up again on the next call.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(resId);
        if (childView == null) {
            childView = view.findViewById(resId);
            viewHolder.put(resId, childView);
        }
        return (T) childView;
    }

}
