package com.peltebex.halozhuge.homepage.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A small rounded tag whose colours and weight come from the server. */
public class DynamicTextView extends AppCompatTextView {

    public DynamicTextView(Context context) {
        super(context);
    }

    public DynamicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the tag text on a rounded background with a 1 dp border.
     *
     * @param fontWeight "bold" (or a weight of 600 and more) draws bold text
     */
    public void showTag(String text, int backgroundColor, int borderColor, int textColor, String fontWeight) {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setStroke(Math.max(1, (int) density), borderColor);
        background.setCornerRadius(2 * density);
        setBackground(background);
        setTextColor(textColor);
        setTypeface(isBold(fontWeight) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        setText(text);
    }

    private static boolean isBold(String fontWeight) {
        if (fontWeight == null) {
            return false;
        }
        if ("bold".equalsIgnoreCase(fontWeight.trim())) {
            return true;
        }
        try {
            return Integer.parseInt(fontWeight.trim()) >= 600;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
