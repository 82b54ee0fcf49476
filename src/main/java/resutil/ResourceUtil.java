/*
 * Resolves color, dimension and string resource ids against a given Context, taking the resource
 * id first and the context second.
 */
package resutil;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class ResourceUtil {

    public static int getColor(int colorRes, Context context) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static int getDimensionPx(int dimenRes, Context context) {
        // getDimension returns a float pixel value. The cast truncates it, so 12.7px becomes 12.
        return (int) context.getResources().getDimension(dimenRes);
    }

    public static String getStringRes(int stringRes, Context context) {
        return context.getResources().getString(stringRes);
    }
}
