/*
 * Lets the user reorder grid items by dragging. A drag starts through startDrag, either from the
 * long-press listener or on touch down, depending on the drag model, and only on a movable item.
 * Each move over a different movable item asks the ReorderableAdapter to move the dragged item
 * there, then dragPosition follows it. Up or cancel ends the drag in endDrag. The listener hears
 * onDragStateChanged(true) and onItemSelected at the start, onItemSelected again after each move,
 * and onItemReleased with onDragStateChanged(false) at the end.
 */
package com.peltebex.invitation_card.activity.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import ellerex.ReorderableAdapter;

/**
 * A grid whose items are reordered by dragging: long-press an item (drag model 1; model 0 starts
 * on touch) and move it over another place; the adapter moves it there at once. The first and last
 * few items can be pinned so nothing moves over them.
 */
public class DragSortGridView extends GridView {

    /** Told when an item is picked up and put down. */
    public interface OnDragSelectListener {
        void onItemSelected(View view);

        void onDragStateChanged(boolean isStartDrag);

        void onItemReleased(View view);
    }

    public static final int DRAG_ON_TOUCH = 0;
    public static final int DRAG_ON_LONG_PRESS = 1;

    private int dragModel = DRAG_ON_LONG_PRESS;
    private int headFixedCount;
    private int footFixedCount;
    private OnDragSelectListener onDragSelectListener;
    /**
     * Adapter position of the item being dragged, updated as it moves; INVALID_POSITION while no
     * drag is running.
     */
    private int dragPosition = INVALID_POSITION;

    public DragSortGridView(Context context) {
        this(context, null);
    }

    public DragSortGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Consuming the long-press keeps it from also firing as a click; it is left
                // unconsumed in touch mode or on a pinned item.
                return dragModel == DRAG_ON_LONG_PRESS && startDrag(position);
            }
        });
    }

    public void setDragModel(int dragModel) {
        this.dragModel = dragModel;
    }

    /** How many items at the start stay where they are. */
    public void setNoPositionChangeItemCount(int count) {
        headFixedCount = count;
    }

    /** How many items at the end stay where they are. */
    public void setFootNoPositionChangeItemCount(int count) {
        footFixedCount = count;
    }

    public void setOnDragSelectListener(OnDragSelectListener listener) {
        onDragSelectListener = listener;
    }

    private boolean movable(int position) {
        ListAdapter adapter = getAdapter();
        // The adapter must be a ReorderableAdapter because moveItem casts to it. With 10 items, 1
        // pinned at the head and 2 at the foot, positions 1 to 7 can move.
        return adapter instanceof ReorderableAdapter && position != INVALID_POSITION
                && position >= headFixedCount && position < adapter.getCount() - footFixedCount;
    }

    private View viewAt(int position) {
        // getChildAt counts only visible children, so this gives null for an item scrolled out of
        // view.
        return getChildAt(position - getFirstVisiblePosition());
    }

    private boolean startDrag(int position) {
        if (!movable(position)) {
            return false;
        }
        dragPosition = position;
        View view = viewAt(position);
        if (onDragSelectListener != null) {
            onDragSelectListener.onDragStateChanged(true);
            if (view != null) {
                onDragSelectListener.onItemSelected(view);
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // INVALID_POSITION when the touch is between or outside items; movable rejects it.
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Consuming the down starts the drag at once, before the grid can begin a scroll
                // or a click.
                if (dragModel == DRAG_ON_TOUCH && startDrag(position)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragPosition != INVALID_POSITION) {
                    // During a drag every move is consumed, so the grid does not scroll; pinned
                    // positions are never a target.
                    if (position != dragPosition && movable(position)) {
                        moveItem(position);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragPosition != INVALID_POSITION) {
                    endDrag();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void moveItem(int to) {
        View old = viewAt(dragPosition);
        if (old != null) {
            old.setScaleX(1f);
            old.setScaleY(1f);
        }
        ReorderableAdapter adapter = (ReorderableAdapter) getAdapter();
        // The adapter reorders its data and the grid redraws; dragPosition then points at the
        // item's new place.
        adapter.move(dragPosition, to);
        adapter.notifyDataSetChanged();
        dragPosition = to;
        final int position = to;
        // Posted so it runs after the grid has laid out the new order and viewAt finds the moved
        // view; the dragPosition check drops the call if another move or the end came first.
        post(() -> {
            View moved = viewAt(position);
            if (moved != null && dragPosition == position && onDragSelectListener != null) {
                onDragSelectListener.onItemSelected(moved);
            }
        });
    }

    private void endDrag() {
        View view = viewAt(dragPosition);
        // Cleared before the listener runs, so a new drag can begin from within its callbacks.
        dragPosition = INVALID_POSITION;
        if (view != null) {
            view.setScaleX(1f);
            view.setScaleY(1f);
        }
        if (onDragSelectListener != null) {
            if (view != null) {
                onDragSelectListener.onItemReleased(view);
            }
            onDragSelectListener.onDragStateChanged(false);
        }
    }
}
