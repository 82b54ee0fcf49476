/*
 * Helps set up grid-style RecyclerView layouts. attachSpanLookup forwards the adapter's attach
 * call, and for a GridLayoutManager it sends every span-size query to a caller callback that also
 * receives the previous lookup. setFullSpanForHolder makes a holder's item stretch across all
 * columns of a staggered grid.
 */
package app.grid;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridSpanHelper {
    /**
     * The callback receives the previous lookup, so an implementation can fall back to it for
     * positions it does not handle itself.
     */
    public interface SpanSizeCallback {
        int resolveSpanSize(GridLayoutManager manager, GridLayoutManager.SpanSizeLookup defaultLookup, int position);
    }

    public static void attachSpanLookup(RecyclerView.Adapter adapter, RecyclerView recyclerView, final SpanSizeCallback callback) {
        adapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager glm = (GridLayoutManager) lm;
            final GridLayoutManager.SpanSizeLookup defaultLookup = glm.getSpanSizeLookup();
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return callback.resolveSpanSize(glm, defaultLookup, position);
                }
            });
            glm.setSpanCount(glm.getSpanCount());
        }
    }

    public static void setFullSpanForHolder(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Any other kind of layout params, or none at all, is left unchanged.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }
}
