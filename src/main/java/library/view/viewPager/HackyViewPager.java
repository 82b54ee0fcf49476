/*
 * A ViewPager whose paging can be switched off. While locked it neither intercepts nor handles
 * touches, so they are left to its children.
 */
package library.view.viewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager，捕获onInterceptTouchEvent中的IllegalArgumentException，可锁定滑动
 */
public class HackyViewPager extends ViewPager {

    /**
     * Starts as false in both constructors, set either explicitly or by the field default.
     */
    public boolean locked;

    public HackyViewPager(Context context) {
        super(context);
        locked = false;
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void toggleLocked() {
        locked = !locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!locked) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!locked) {
            return super.onTouchEvent(event);
        }

        return false;
    }
}
