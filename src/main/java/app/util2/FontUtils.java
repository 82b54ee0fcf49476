/*
 * Creates a Typeface from a font file in the app's assets, looked up by name, and applies it to
 * the given TextView.
 */
package app.util2;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontUtils {
    public static void applyFontFromAsset(TextView tv, String assetFontName) {
        Context context = tv.getContext();
        Typeface tp = Typeface.createFromAsset(context.getAssets(),
                assetFontName);
        tv.setTypeface(tp);
    }
}
