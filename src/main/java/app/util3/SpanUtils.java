/*
 * Static helpers that attach one span (color, absolute size or bold) over [start, end) of a
 * SpannableString. Each returns the same object, so calls can be chained on one string.
 */
package app.util3;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * 文字样式工具类
 */
public class SpanUtils {

    /**
     * 设置指定区间的文字颜色
     */
    public static SpannableString setForegroundColor(SpannableString string, int color, int start, int end) {
        // SPAN_INCLUSIVE_EXCLUSIVE means text later inserted at start takes the style, while text
        // inserted at end does not.
        string.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * 设置指定区间的文字大小
     */
    public static SpannableString setTextSize(SpannableString string, int size, int start, int end) {
        // The size is in pixels, because the one-argument AbsoluteSizeSpan constructor is used.
        string.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * 指定区间的文字加粗
     */
    public static SpannableString setBold(SpannableString string, int start, int end) {
        string.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return string;
    }
}
