package com.peltebex.halozhuge.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

/**
 * Small span builder bound to a context. attach puts the view's current text back as a
 * SpannableStringBuilder, so later span edits on that view keep working.
 */
public class SpanUtils {
    public final Context context;

    private SpanUtils(Context context) {
        this.context = context;
    }

    public static SpanUtils with(Context context) {
        return new SpanUtils(context);
    }

    public void attach(TextView textView) {
        if (textView == null) {
            return;
        }
        CharSequence text = textView.getText();
        textView.setText(new SpannableStringBuilder(text == null ? "" : text), TextView.BufferType.SPANNABLE);
    }
}
