/*
 * Gives grid cells equal horizontal and vertical gaps taken from a dimension resource, splitting
 * each column gap so that every cell loses the same width.
 */
package com.peltebex.halozhuge.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public Context context;
    public int spaceResId;
    public int spanCount;

    public GridSpacingItemDecoration(Context context, int spanCount, int spaceResId) {
        this.context = context;
        this.spaceResId = spaceResId;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        float dividerSize = context.getResources().getDimension(spaceResId);
        // finalGap works out to dividerSize / spanCount. With 3 columns and 12px, finalGap is 4,
        // so the columns get left/right insets of 0/8, 4/4 and 8/0, and each gap between neighbors
        // adds up to 12.
        float finalGap = dividerSize - (spanCount - 1) * dividerSize / (spanCount * 2f) * 2;
        int currentColumn = position % spanCount;
        // Both branches give currentColumn * finalGap in exact arithmetic and differ only in int
        // rounding.
        if (currentColumn <= spanCount / 2) {
            outRect.left = (int) (finalGap * currentColumn);
        } else {
            outRect.left = (int) (dividerSize - finalGap * (spanCount - currentColumn));
        }
        outRect.right = (int) (dividerSize - finalGap * (currentColumn + 1));
        // Items of the last row get no bottom gap, so the final row sits flush.
        if (position / spanCount < (parent.getAdapter().getItemCount() - 1) / spanCount) {
            outRect.bottom = (int) dividerSize;
        }
    }
}
