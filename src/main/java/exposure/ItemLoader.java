/*
 * A RecyclerView decoration that draws the current group header on top of the list. onDrawOver
 * walks back from the first visible row to the nearest position the HeaderHelper marks as a
 * header. It builds and measures that row's view through the adapter, off the list, and caches it.
 * It draws the view pinned at the top, pushed up when the next visible header comes within its
 * height. The attached flag keeps the decoration from being added twice, and refresh() drops the
 * cached view.
 */
package exposure;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import header.HeaderHelper;

/**
 * Keeps the header of the group at the top of the list pinned while its rows scroll under it;
 * the next header pushes it up. The header is drawn with the list adapter's own view for that
 * row. start()/show() put it on the list, detach() takes it off.
 */
public class ItemLoader extends RecyclerView.ItemDecoration {

    private final HeaderHelper helper;
    private final RecyclerView recyclerView;
    /**
     * Set by start/attach and cleared by detach. While it is set, further attach calls do nothing.
     */
    private boolean attached;
    /**
     * Cache of the header view holder and the adapter position it was bound to. It is reused for
     * as long as the same header stays pinned.
     */
    private RecyclerView.ViewHolder headerHolder;
    private int headerPosition = RecyclerView.NO_POSITION;

    ItemLoader(HeaderHelper helper, RecyclerView recyclerView) {
        this.helper = helper;
        this.recyclerView = recyclerView;
    }

    public ItemLoader start() {
        if (!attached && recyclerView != null) {
            recyclerView.addItemDecoration(this);
            attached = true;
        }
        return this;
    }

    public ItemLoader show() {
        return start();
    }

    /** Puts the pinned header on the given list (the one it was built for when null). */
    public ItemLoader attach(RecyclerView view) {
        // A null view falls back to the list this loader was built for.
        RecyclerView target = view != null ? view : recyclerView;
        if (!attached && target != null) {
            target.addItemDecoration(this);
            attached = true;
        }
        return this;
    }

    public ItemLoader attachTo(RecyclerView view) {
        return attach(view);
    }

    public ItemLoader bindTo(RecyclerView view) {
        return attach(view);
    }

    public ItemLoader bindRecyclerView(RecyclerView view) {
        return attach(view);
    }

    /** Forgets the drawn header after the list data changed, and redraws. */
    public void refresh() {
        // The cache only checks position and view type. New data at the same position would keep
        // the old binding until this clears it.
        headerHolder = null;
        headerPosition = RecyclerView.NO_POSITION;
        if (recyclerView != null) {
            recyclerView.invalidateItemDecorations();
        }
    }

    public void reset() {
        refresh();
    }

    public void detach(RecyclerView view) {
        RecyclerView target = view != null ? view : recyclerView;
        if (attached && target != null) {
            target.removeItemDecoration(this);
            attached = false;
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (helper == null || parent.getChildCount() == 0) {
            return;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        View first = parent.getChildAt(0);
        int firstPos = parent.getChildAdapterPosition(first);
        if (firstPos == RecyclerView.NO_POSITION) {
            return;
        }
        int pos = firstPos;
        // Example: the first visible row is 7 and headers sit at 0 and 5, so pos ends at 5. With
        // no header at or above the first row, nothing is pinned.
        while (pos >= 0 && !helper.isHeader(pos)) {
            pos--;
        }
        if (pos < 0) {
            return;
        }
        View header = headerView(parent, adapter, pos);
        int offset = 0;
        // Starts at child 1, because child 0 lies under the pinned header. Example: header height
        // 60 and the next header's top at 40 give offset -20, so the pinned header is drawn 20px
        // higher, as if pushed. A top of 60 or more keeps the offset at 0.
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int childPos = parent.getChildAdapterPosition(child);
            if (childPos != RecyclerView.NO_POSITION && helper.isHeader(childPos)) {
                if (child.getTop() < header.getHeight()) {
                    offset = child.getTop() - header.getHeight();
                }
                break;
            }
        }
        c.save();
        // The left padding matches the width used in measuring, which excludes both side paddings.
        c.translate(parent.getPaddingLeft(), offset);
        header.draw(c);
        c.restore();
    }

    @SuppressWarnings("unchecked")
    private View headerView(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
        // The holder is rebuilt when there is none, when the pinned position changed, or when the
        // view type at that position differs.
        if (headerHolder == null || headerPosition != position
                || headerHolder.getItemViewType() != adapter.getItemViewType(position)) {
            headerHolder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
            // This holder is never added to the parent, so nothing lays it out. It must be
            // measured and laid out by hand before draw.
            adapter.bindViewHolder(headerHolder, position);
            headerPosition = position;
            View view = headerHolder.itemView;
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // A positive fixed height from the layout params is used exactly. Otherwise the height
            // is UNSPECIFIED, so a wrap-content header measures its own height.
            int heightSpec = lp != null && lp.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        return headerHolder.itemView;
    }
}
