/*
 * Drives a snapping card carousel. attachToRecyclerView adds this decoration, a PagerSnapHelper
 * and a scroll listener; getItemOffsets spaces the cards; after every scroll, applyScale shrinks
 * each visible card by its distance from the centre. The setters only store values, so they belong
 * before attaching, and orientation must match the layout manager's, which this class never sets.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Card carousel: spaces the cards, keeps the first and last centred, snaps one card at a time and
 * scales the cards off-centre by the scale factor (1 keeps every card full size).
 */
public class MenuDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap between neighbouring cards; each side of a middle card gets half of it.
     */
    private float itemSpacing;
    private float edgeSpacing;
    /**
     * Smallest scale, reached one card size or more away from the centre; a value of 1 or more
     * turns scaling off.
     */
    private float scaleFactor = 1f;
    private int orientation = LinearLayoutManager.HORIZONTAL;
    private RecyclerView recyclerView;

    public void setItemSpacing(float itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    public void setEdgeSpacing(float edgeSpacing) {
        this.edgeSpacing = edgeSpacing;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addItemDecoration(this);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                applyScale();
            }
        });
    }

    /** Brings the card at the position to the centre. */
    public void scrollToPosition(int position) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Example with itemSpacing 20 and edgeSpacing 30: the offset is 50 - 10 = 40, and the
        // card's own start inset of 10 puts it at 50, where the first card sits, so it lands
        // centred.
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, (int) (itemSpacing + edgeSpacing) - (int) (itemSpacing / 2));
        } else {
            recyclerView.scrollToPosition(position);
        }
        // Posted so that scaling reads the child positions after the layout that the scroll
        // triggers.
        recyclerView.post(this::applyScale);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int half = (int) (itemSpacing / 2);
        // The first and last cards get itemSpacing + edgeSpacing at their outer edge, so with a
        // card width equal to the list width minus twice that sum they sit centred. A middle card
        // gets half a gap on each side, 10 + 10 for itemSpacing 20.
        int start = position == 0 ? (int) (itemSpacing + edgeSpacing) : half;
        int end = position == count - 1 ? (int) (itemSpacing + edgeSpacing) : half;
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(start, 0, end, 0);
        } else {
            outRect.set(0, start, 0, end);
        }
    }

    private void applyScale() {
        if (recyclerView == null || scaleFactor >= 1f) {
            return;
        }
        boolean horizontal = orientation == LinearLayoutManager.HORIZONTAL;
        float center = (horizontal ? recyclerView.getWidth() : recyclerView.getHeight()) / 2f;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            float childCenter = horizontal ? (child.getLeft() + child.getRight()) / 2f : (child.getTop() + child.getBottom()) / 2f;
            float size = horizontal ? child.getWidth() : child.getHeight();
            // Example: with scaleFactor 0.8, a card width of 300 and a card 150 px off centre,
            // fraction is 0.5 and scale is 1 - 0.2 * 0.5 = 0.9. At 300 px or more off centre the
            // scale is 0.8, and a card of size 0 counts as centred.
            float fraction = size == 0 ? 0 : Math.min(1f, Math.abs(center - childCenter) / size);
            float scale = 1f - (1f - scaleFactor) * fraction;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
