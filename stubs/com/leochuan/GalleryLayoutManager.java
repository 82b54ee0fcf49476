// Stand-in for ViewPagerLayoutManager (com.leochuan), not served: only the members the app calls.
package com.leochuan;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Pages in a row with a gap between them; items away from the centre are drawn smaller. */
public class GalleryLayoutManager extends ViewPagerLayoutManager {
    private static final float MIN_SCALE = 0.8f;
    private final int itemSpace;

    public GalleryLayoutManager(Context context, int itemSpace) {
        super(context, HORIZONTAL);
        this.itemSpace = itemSpace;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The gap is added as an item decoration, and only when the RecyclerView has no decoration
        // yet, so a list that already has one gets no spacing from this stub, while the library
        // spaces items in its own layout.
        if (itemSpace != 0 && view.getItemDecorationCount() == 0) {
            view.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View child, RecyclerView parent, RecyclerView.State state) {
                    outRect.left = itemSpace / 2;
                    outRect.right = itemSpace / 2;
                }
            });
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        scaleChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleChildren();
        return scrolled;
    }

    private void scaleChildren() {
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCenter = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            float fraction = Math.min(1f, Math.abs(childCenter - center) / Math.max(1f, getWidth()));
            float scale = 1f - (1f - MIN_SCALE) * fraction;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
