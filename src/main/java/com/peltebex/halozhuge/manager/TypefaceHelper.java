/*
 * Applies a typeface chosen by a style constant to a TextView. Only the bold style is handled, and
 * any other value leaves the view unchanged.
 */
package com.peltebex.halozhuge.manager;

import android.graphics.Typeface;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;

public class TypefaceHelper {

    /**
     * 加粗阿里巴巴字体
     */
    public static final int TYPEFACE_BOLD_STYLE = 1;

    public static void applyTypeface(TextView textView, int typefaceStyle) {
        Typeface typeface = null;
        switch (typefaceStyle) {
            case TYPEFACE_BOLD_STYLE:
                // The font is loaded from assets on every call; nothing is cached.
                typeface = Typeface.createFromAsset(PelteBexApplication.getApplicationInstance().getAssets(), "ALIBABA-PUHUITI-BOLD.OTF");
                break;
        }
        if (typeface != null)
            textView.setTypeface(typeface);
    }

}
