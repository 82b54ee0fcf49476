/*
 * Helpers that let RecyclerView items span grid columns. For a GridLayoutManager, a caller's
 * resolver decides each position's span size and receives the manager's previous lookup so it can
 * defer to it. For a StaggeredGridLayoutManager, a holder's item view is marked to fill the whole
 * row.
 */
package app.grid2;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 关于面向RecyclerView的GridLayoutManager 和 StaggeredGridLayoutManager扩展方法
 */
public class GridSpanHelper {

    public static void attachSpanSizeLookup(
            final RecyclerView.Adapter adapter,
            final RecyclerView recyclerView,
            final SpanSizeResolver resolver
    ) {
        // The adapter is told of the attachment first; the lookup is replaced only when the
        // current layout manager is a GridLayoutManager, otherwise nothing else changes.
        adapter.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();

        if (lm instanceof GridLayoutManager) {

            final GridLayoutManager manager = (GridLayoutManager) lm;
            // Captured before the replacement so the resolver can still fall back to the earlier
            // lookup.
            final GridLayoutManager.SpanSizeLookup originalLookup = manager.getSpanSizeLookup();

            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return resolver.resolveSpanSize(manager, originalLookup, position);
                }
            });

            manager.setSpanCount(manager.getSpanCount());
        }
    }

    /**
     * 应用于 StaggeredGridLayoutManager
     */
    public static void applyFullSpan(RecyclerView.ViewHolder viewHolder) {
        ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
        // Only staggered-grid params carry a full-span flag; null params or any other type are
        // left unchanged.
        if (params != null && params instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
    }

    /**
     * Returns how many columns the item at a position occupies.
     */
    public interface SpanSizeResolver {

        int resolveSpanSize(
                GridLayoutManager layoutManager,
                GridLayoutManager.SpanSizeLookup originalLookup,
                int position
        );
    }
}
