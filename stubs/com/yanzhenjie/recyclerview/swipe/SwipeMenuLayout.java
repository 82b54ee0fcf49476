// Stand-in for yanzhenjie SwipeRecyclerView 1.x (com.yanzhenjie.recyclerview.swipe), not served: only the members the app calls.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/** A row that scrolls left to show its right menu; on release it snaps open or shut. */
class SwipeMenuLayout extends HorizontalScrollView {
    final LinearLayout row;
    final LinearLayout menu;

    SwipeMenuLayout(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        row = new LinearLayout(context);
        menu = new LinearLayout(context);
        // Only a right-hand menu exists here: the content is later inserted before it at index 0,
        // so there is no left menu, whereas the library's row can also hold a menu on its left
        // side.
        row.addView(menu);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    void setContentView(View content) {
        row.addView(content, 0, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = row.getChildAt(0);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (content != menu && content.getLayoutParams().width != width) {
            content.getLayoutParams().width = width;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            smoothScrollTo(getScrollX() > menu.getWidth() / 2 ? menu.getWidth() : 0, 0);
        }
        return handled;
    }

    @Override
    public void fling(int velocityX) {
        smoothScrollTo(velocityX > 0 ? menu.getWidth() : 0, 0);
    }
}
