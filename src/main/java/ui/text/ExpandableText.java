/*
 * Measures a text at a given pixel width with the TextView's own paint. When it needs more than
 * maxLine lines, it prepares two spannables: the full text followed by a coloured 收起 label, and a
 * shortened text ending in "... 展开" with the label coloured. As a click listener it swaps between
 * the two, using the view's selected state to remember which one is showing. Text that fits is
 * left as plain text.
 */
package ui.text;

import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import app.util3.SpanStyler;

public class ExpandableText implements View.OnClickListener {
    public String originalText;
    public SpannableString expandedText;
    public SpannableString collapsedText;
    /**
     * True only when the text overflowed maxLine and both spannables were built; when false they
     * are null, and every display method falls back to originalText.
     */
    public boolean expanded;
    public TextView textView;
    public String highlightColor;

    /**
     * This form colours the 收起/展开 label #F4375B, as ExpandableTextHelper does.
     */
    public ExpandableText(TextView textView, String originalText, int width, int maxLine) {
        this.textView = textView;
        this.originalText = originalText;
        this.highlightColor = "#F4375B";
        // When the text overflows, render does not set any text, so the caller must call
        // showCollapsed or showExpanded to put one form in the view.
        render(textView, originalText, width, maxLine);
    }

    /**
     * highlightColor must be a string Color.parseColor accepts, such as "#RRGGBB", or building the
     * spans throws.
     */
    public ExpandableText(TextView textView, String originalText, int width, int maxLine, String highlightColor) {
        this.textView = textView;
        this.originalText = originalText;
        this.highlightColor = highlightColor;
        render(textView, originalText, width, maxLine);
    }

    public final void render(TextView textView, String originalText, int width, int maxLine) {
        this.textView = textView;
        TextPaint textPaint = textView.getPaint();
        // Line spacing multiplier 1, no extra spacing and no font padding; width is in pixels and
        // should match the view's text area so the line breaks agree.
        StaticLayout staticLayout =new StaticLayout(originalText,textPaint,width,Layout.Alignment.ALIGN_NORMAL,1,0,false);
        if (staticLayout.getLineCount() > maxLine) {
            expanded = true;
            String expandedText = originalText + "    收起";
            this.expandedText = new SpannableString(expandedText);
            SpanStyler.setBold(this.expandedText, 0, 2);
            // The last two characters, the 收起 label, get the highlight colour.
            this.expandedText.setSpan(new ForegroundColorSpan(Color.parseColor(highlightColor)), expandedText.length() - 2, expandedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            String collapsedText = originalText.substring(0, Math.max(0, staticLayout.getLineStart(maxLine) - 4)) + "... 展开";
            this.collapsedText = new SpannableString(collapsedText);
            SpanStyler.setBold(this.collapsedText, 0, 2);
            this.collapsedText.setSpan(new ForegroundColorSpan(Color.parseColor(highlightColor)), collapsedText.length() - 2, collapsedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            textView.setText(originalText);
            expanded = false;
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void showCollapsed() {
        // Puts the full text with the 收起 label, or the plain text when it fits.
        textView.setText(expanded ? expandedText : originalText);
    }

    public void showExpanded() {
        // Puts the shortened text with the 展开 label, or the plain text when it fits.
        textView.setText(expanded ? collapsedText : originalText);
    }

    @Override
    public void onClick(View v) {
        // A selected textView marks that the collapsed text is showing. Each click flips both the
        // text and the flag; text that fits stays as it is.
        if (v.isSelected()) {
            textView.setText(expanded ? expandedText : originalText);
            textView.setSelected(false);
        } else {
            textView.setText(expanded ? collapsedText : originalText);
            textView.setSelected(true);
        }
    }
}
