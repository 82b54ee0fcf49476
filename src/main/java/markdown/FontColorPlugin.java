/*
 * Handles the HTML font tag in Markwon rendering by turning its color attribute into a
 * ForegroundColorSpan. The value is trimmed, and only the 4- and 7-character forms are accepted.
 * The short form is widened to six digits before Color.parseColor runs.
 */
package markdown;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.noties.markwon.html.tag.SimpleTagHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import io.noties.markwon.RenderProps;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.html.HtmlTag;

public class FontColorPlugin extends SimpleTagHandler {
    @NonNull
    @Override
    public Collection<String> supportedTags() {
        return Arrays.asList("font");
    }

    @Nullable
    @Override
    public Object getSpans(@NonNull MarkwonConfiguration renderContext,
                               @NonNull RenderProps node,
                               @NonNull HtmlTag htmlTag) {
        List spans = new ArrayList();
        // Only the color attribute produces a span, and other attributes are skipped.
        for (String key : htmlTag.attributes().keySet()) {
            switch (key) {
                case "color":
                    String value = htmlTag.attributes().get(key).trim();
                    // Named colors such as "red" (3 characters) and 9-character values with alpha
                    // are dropped by this length check.
                    if (value.length() == 4 || value.length() == 7) {
                        if (value.length() == 4) {
                            // Each digit after the first character is doubled, so "#f0a" becomes
                            // "#ff00aa".
                            value = value.charAt(0) + "" + value.charAt(1) + "" + value.charAt(1) + "" + value.charAt(2) + "" + value.charAt(2) + "" + value.charAt(3) + "" + value.charAt(3);
                        }
                        try {
                            spans.add(new ForegroundColorSpan(Color.parseColor(value)));
                        } catch (IllegalArgumentException e) {
                            // Ignore colors that cannot be parsed.
                        }
                    }
            }
        }
        // Returns an empty array when the tag has no usable color, so no span is applied.
        return spans.toArray();
    }
}
