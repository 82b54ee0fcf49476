package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.RawRes;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public final class k_2 {

    // Applies the loop count if the drawable is a GIF drawable
    public static void a(int loopCount, Drawable drawable) {
        // A null drawable fails instanceof, so it is ignored like any non-GIF drawable.
        if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).setLoopCount(loopCount);
        }
    }

    // Scale between the display density and the density of the given resource
    public static float b(@NonNull Resources res, @DrawableRes @RawRes int resourceId) {
        TypedValue value = new TypedValue();
        res.getValue(resourceId, value, true);
        int resourceDensity = value.density;
        // A resource without a density qualifier counts as 160 dpi; on a 480 dpi display the scale
        // is then 480 / 160 = 3.0.
        if (resourceDensity == TypedValue.DENSITY_DEFAULT) {
            resourceDensity = DisplayMetrics.DENSITY_DEFAULT;
        } else if (resourceDensity == TypedValue.DENSITY_NONE) {
            resourceDensity = 0;
        }
        int displayDensity = res.getDisplayMetrics().densityDpi;
        // If either density is not positive, the result is 1, so nothing is scaled.
        if (resourceDensity > 0 && displayDensity > 0) {
            return (float) displayDensity / resourceDensity;
        } else {
            return 1;
        }
    }

    // Android XML namespace
    public static final String a = "http://schemas.android.com/apk/res/android";
    // Resource types that may hold a GIF
    public static final List<String> b = Arrays.asList
            (
                    "raw",
                    "drawable",
                    "mipmap"
            );

    // Reads the view's attributes and applies the loop count to its drawable and background
    public static a_2 c(ImageView me, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        // With no attributes, or in the layout editor preview, defaults are returned (loop count
        // -1) and no GIF is loaded.
        if (attrs == null || me.isInEditMode())
        {
            return new a_2();
        }
        // Building this object already sets src and background as GIFs, so the loop count below
        // reaches the new drawables.
        a_2 att = new a_2(me, attrs, defStyle, defStyleRes);
        // Only -1 means unset. Any value from 0 up is applied.
        if (att.b >= 0)
        {
            a(att.b, me.getDrawable());
            a(att.b, me.getBackground());
        }
        return att;
    }

    // Sets a GIF drawable read from the uri; false if it could not be loaded
    public static boolean d(ImageView view, Uri uri)
    {
        // A null uri or an IOException returns false and leaves the current image unchanged.
        if (uri != null)
        {
            try
            {
                view.setImageDrawable(new GifDrawable(view.getContext().getContentResolver(), uri));
                return true;
            }
            catch (IOException ignored)
            {
            }
        }
        return false;
    }

    // Sets a GIF drawable from the resource as source or background; false if it could not be loaded
    public static boolean e(ImageView view, boolean isSrc, int resId)
    {
        Resources res = view.getResources();
        if (res != null)
        {
            // A missing resource or an unreadable GIF returns false, and the view keeps what it
            // had.
            try
            {
                String type = res.getResourceTypeName(resId);
                // Only raw, drawable and mipmap resources are tried. Other types return false.
                if (b.contains(type))
                {
                    GifDrawable drawable = new GifDrawable(res, resId);
                    if (isSrc) {
                        view.setImageDrawable(drawable);
                    } else {
                        view.setBackground(drawable);
                    }
                    return true;
                }
            }
            catch (IOException | Resources.NotFoundException ignored)
            {
            }
        }
        return false;
    }

    public static class b_2 {
        // Freezes animation flag
        public boolean a;
        // Loop count, -1 if not set
        public final int b;

        public b_2() {
            this.a = false;
            this.b = -1;
        }

        public b_2(View v, AttributeSet attrs, int defStyle, int defStyleRes) {
            TypedArray typedArray = v.getContext().obtainStyledAttributes(attrs, R.styleable.GifView, defStyle, defStyleRes);
            this.a = typedArray.getBoolean(R.styleable.GifView_freezesAnimation, false);
            this.b = typedArray.getInt(R.styleable.GifView_loopCount, -1);
            // The array is recycled only after both values are read, and it must not be used
            // afterwards.
            typedArray.recycle();
        }
    }

    public static class a_2 extends b_2 {
        // Source resource id that could not be set as GIF, else 0
        public final int c;
        // Background resource id that could not be set as GIF, else 0
        public final int d;

        /**
         * Defaults for when no attributes are read: nothing is frozen, the loop count is unset,
         * and no ids are left over.
         */
        public a_2() {
            super();
            this.c = 0;
            this.d = 0;
        }

        public a_2(ImageView view, AttributeSet attrs, int defStyle, int defStyleRes) {
            super(view, attrs, defStyle, defStyleRes);
            // Src is tried before background.
            this.c = a(view, attrs, true);
            this.d = a(view, attrs, false);
        }

        // Tries to set the src or background attribute as GIF; returns its id if that failed
        public static int a(ImageView view, AttributeSet attrs, boolean isSrc)
        {
            // 0 means the attribute is absent or is not a resource reference.
            int resId = attrs.getAttributeResourceValue(k_2.a, isSrc ? "src": "background", 0);
            if(resId > 0)
            {
                String resourceType = view.getResources().getResourceTypeName(resId);
                if (k_2.b.contains(resourceType))
                {
                    // The id is returned only when a GIF-capable resource failed to load, so the
                    // caller can still apply it another way. Otherwise 0 is returned.
                    if(!k_2.e(view, isSrc, resId))
                    {
                        return resId;
                    }
                }
            }
            return 0;
        }
    }
}
