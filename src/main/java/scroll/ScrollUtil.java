package scroll;

import android.view.View;

/**
 * Whether a view can still scroll vertically: direction negative checks upwards, positive
 * downwards.
 */
public class ScrollUtil {

    public static boolean canScrollVertically(View view, int direction) {
        return view != null && view.canScrollVertically(direction);
    }

    public static boolean canScroll(View view, int direction) {
        return canScrollVertically(view, direction);
    }
}
