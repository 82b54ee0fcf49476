/*
 * Adds a bold or a foreground color span over [start, end) of a Spannable, changing that text in
 * place.
 */
package app.util3;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * 给一段文字的 [start, end) 加样式（加粗、字色）。
 */
public class SpanStyler {

    public static void setBold(Spannable text, int start, int end) {
        // With EXCLUSIVE_EXCLUSIVE, text inserted later at either edge is not styled. Indexes are
        // not checked here; setSpan receives them as given.
        text.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void setForegroundColor(Spannable text, int color, int start, int end) {
        text.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
