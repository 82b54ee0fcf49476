/*
 * Decides on every touch event whether the parent may intercept the gesture, before RecyclerView
 * handles the event itself. A gesture starts by claiming it from the parent. Each move then checks
 * whether the list can still scroll in the direction of that move. Up or cancel hands control back
 * to the parent.
 */
package com.peltebex.haloui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView inside another scrolling view: while a gesture moves it and it can still scroll
 * that way, the parent is kept from taking the gesture; at its edge the parent scrolls on.
 */
public class NestScrollRecyclerView extends RecyclerView {

    private float lastX;
    private float lastY;

    public NestScrollRecyclerView(@NonNull Context context) {
        super(context);
    }

    public NestScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NestScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                // Claiming the gesture on DOWN keeps the parent from intercepting before the first
                // move has been judged.
                requestParentDisallow(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // dx and dy are the change since the previous event, not since DOWN, so the choice
                // can change partway through a gesture.
                float dx = ev.getX() - lastX;
                float dy = ev.getY() - lastY;
                lastX = ev.getX();
                lastY = ev.getY();
                boolean canScroll;
                // A tie counts as vertical. Example: the finger moves from y=100 to y=130 with
                // dx=5, so dy=30 and the content would move toward its start, which asks
                // canScrollVertically(-1). At the top that is false, and the parent may take over.
                if (Math.abs(dy) >= Math.abs(dx)) {
                    canScroll = canScrollVertically(dy > 0 ? -1 : 1);
                } else {
                    canScroll = canScrollHorizontally(dx > 0 ? -1 : 1);
                }
                requestParentDisallow(canScroll);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                requestParentDisallow(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }

    private void requestParentDisallow(boolean disallow) {
        // A view that is not attached has no parent, so the call is skipped.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallow);
        }
    }
}
