/*
 * Builds styled text by marking parts of a string with bold or colored spans. Each styling method
 * checks its input and returns null when the input is rejected. Otherwise it builds a new
 * SpannableStringBuilder into the shared spannable field and returns this, so the caller can chain
 * on to getSpannable. Because every successful call replaces the field, styles from different
 * calls are never combined. Color arguments are color resource IDs, which are resolved through the
 * stored Context.
 */
package com.peltebex.halozhuge.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.HashMap;
import java.util.List;

/**
 * 标识颜色
 */

public class StringColorUtil {
    /**
     * Used only to turn color resource IDs into color values through getResources().getColor.
     */
    public Context context;
    /**
     * Holds the result of the most recent successful call. A call that returns null early leaves
     * an earlier result in place.
     */
    public SpannableStringBuilder spannable;

    public StringColorUtil(Context context) {
        this.context = context;
    }

    /**
     * 高亮部分文字
     */
    public StringColorUtil highlight(String str, String keyword, int color) {
        if (str == null || str.isEmpty() || keyword == null || keyword.isEmpty()) {
            return null;
        }
        // Only the first occurrence is styled. For example, str "abcab" with keyword "ab" gets
        // start 0 and end 2.
        int startIndex = str.indexOf(keyword);
        if (startIndex == -1) {
            return null;
        }
        int endIndex = startIndex + keyword.length();
        spannable = new SpannableStringBuilder(str);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(color));
        // Both spans use INCLUSIVE_INCLUSIVE, so text inserted later at either edge of the keyword
        // takes on its bold color.
        spannable.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return this;
    }


    /**
     * 自定义多个开始位置颜色
     */
    public static class ColorRange {
        /**
         * start is inclusive and end is exclusive, as span offsets. color is a color resource ID,
         * not a color value.
         */
        public ColorRange(int start, int end, int color) {
            this.start = start;
            this.end = end;
            this.color = color;
        }

        public int start;
        public int end;
        public int color;

        public int getColor() {
            return color;
        }

        public int getEnd() {
            return end;
        }

        public int getStart() {
            return start;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public void setStart(int start) {
            this.start = start;
        }
    }

    /**
     * 对给定字符串进行多个范围的颜色设置
     *
     * @param fullText   完整字符串
     * @param colorRange 颜色范围
     */
    public StringColorUtil applyColorRanges(String fullText, List<ColorRange> colorRange) {
        // An empty list is accepted and gives plain text with this returned.
        if (TextUtils.isEmpty(fullText)) {
            return null;
        }
        spannable = new SpannableStringBuilder(fullText);
        for (ColorRange range : colorRange) {
            int start = range.getStart();
            int end = range.getEnd();
            // Ranges must satisfy 0 <= start <= end <= text length. Any other range is skipped
            // without notice.
            if (start >= 0 && end <= fullText.length() && start <= end) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(range.getColor()));
                // For the text "hello", a range of (1, 3) colors "el". When start equals end, the
                // span covers no characters.
                spannable.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return this;
    }

    /**
     * 同时标注多个关键字
     *
     * @param colorMap <要变色字符串, 变色的颜色资源id>
     */
    public StringColorUtil applyColorMap(String str, HashMap colorMap) {
        if (str == null || str.isEmpty()) {
            return null;
        }

        spannable = new SpannableStringBuilder(str);

        // Keys are cast to String and values to Integer color resource IDs, so other types throw
        // ClassCastException. HashMap iteration order is unspecified, so the spans are added in no
        // fixed order.
        for (Object key : colorMap.keySet()) {
            String keyword = (String) key;
            if (keyword == null || keyword.isEmpty() || !str.contains(keyword)) {
                continue;
            }
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor((Integer) colorMap.get(keyword)));
            // Only the first occurrence of each key is colored. For example, "red and blue" with
            // the key "blue" spans 8 to 12.
            int startIndex = str.indexOf(key.toString());
            int endIndex = startIndex + key.toString().length();
            spannable.setSpan(colorSpan, startIndex, endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }


    /**
     * 字体加粗
     */
    public StringColorUtil boldSubstring(String name, String str) {
        // name is the full text and str is the part to make bold.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // The contains check means the indexOf below is never -1. For example, name "Tom Lee" with
        // str "Lee" bolds 4 to 7.
        if (!name.contains(str)) {
            return null;
        }
        int startIndex = name.indexOf(str);
        int endIndex = startIndex + str.length();
        spannable = new SpannableStringBuilder(name);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return this;
    }


    /**
     * Returns null until some styling call has succeeded.
     */
    public SpannableStringBuilder getSpannable() {
        if (spannable != null) {
            return spannable;
        }
        return null;
    }


}
