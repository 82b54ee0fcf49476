/*
 * Highlights parts of a text by building a SpannableString and attaching spans to every
 * regular-expression match of the given parts.
 */
package utils;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanUtils2 {

    public static SpannableString applyStyledSpans(int _color, int _size, String _desc, String[] _parts) {
        SpannableString span = new SpannableString(_desc);
        for (int i = 0; i < _parts.length; i++) {
            // Each part is compiled as a pattern, so characters such as a dot or a bracket act as
            // regex syntax. Where matches of different parts overlap, their spans stack.
            Pattern pattern = Pattern.compile(_parts[i]);
            Matcher matcher = pattern.matcher(span);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                // AbsoluteSizeSpan with one int argument reads the size in pixels.
                // EXCLUSIVE_EXCLUSIVE keeps text inserted at a match's edges outside the span.
                span.setSpan(new AbsoluteSizeSpan(_size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(_color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /**
     * Matches a single part the same way as applyStyledSpans but applies only the colour, so size
     * and weight are left unchanged.
     */
    public static SpannableString applyColorSpans(int _color, String _desc, String _part) {
        SpannableString span = new SpannableString(_desc);
        Pattern pattern = Pattern.compile(_part);
        Matcher matcher = pattern.matcher(span);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            span.setSpan(new ForegroundColorSpan(_color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

}
