package screen;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Keeps the display metrics read at init; dp conversions themselves are in ScreenUtils.
 */
public class DisplayUtils {

    public static DisplayMetrics metrics;

    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }
}
