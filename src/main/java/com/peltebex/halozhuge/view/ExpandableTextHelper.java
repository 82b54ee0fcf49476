/*
 * Measures a string with the TextView's own paint at a given width. When the string needs more
 * lines than allowed, it prepares two texts: the full string, and a shortened one that ends in a
 * colored two-character marker. applyText does the measuring and only sets the text itself when
 * the string fits. Otherwise a caller shows one form with showCollapsed or showExpanded, and
 * clicks swap between the two. The expanded flag records which case applied and picks between the
 * prepared texts and originalText.
 */
package com.peltebex.halozhuge.view;

import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

public class ExpandableTextHelper implements View.OnClickListener {
    public SpannableString collapsedText;
    public SpannableString expandedText;
    public TextView layoutText;

    public String originalText;
    public boolean expanded;


    public ExpandableTextHelper(TextView layoutText, String text, int width, int lineCount) {
        this.layoutText = layoutText;
        originalText = text;
        applyText(layoutText, text, width, lineCount);
    }

    public final void applyText(TextView layoutText, String text, int width, int lineCount) {
        this.layoutText = layoutText;
        originalText = text;
        TextPaint textPaint = layoutText.getPaint();
        // StaticLayout wraps the text at this width with the TextView's paint, a spacing
        // multiplier of 1 and no extra spacing, so getLineStart gives the offset where each
        // wrapped line begins.
        StaticLayout layout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        // The cut drops 4 characters before the start of line lineCount+1 to make room for the
        // suffix. For example, lineCount 2 with the third line starting at offset 40 keeps 36
        // characters. An offset under 4 keeps no characters.
        if (layout.getLineCount() > lineCount) {
            // Here expanded means the text overflows: collapsedText holds the full string and
            // expandedText holds the shortened one.
            expanded = true;
            //处理收起部分文字
            collapsedText = new SpannableString("" + text);

            // 展开部分文字
            String shortenedText = text.substring(0, Math.max(0, layout.getLineStart(lineCount) - 4)) + "... 展开";
            expandedText = new SpannableString(shortenedText);
            // The span covers only the last two characters, which is the marker after the ellipsis
            // and space.
            expandedText.setSpan(new ForegroundColorSpan(Color.parseColor("#F4375B")), shortenedText.length() - 2, shortenedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            layoutText.setText(text);
            expanded = false;
        }
    }

    public boolean isExpandable() {
        return expanded;
    }

    public void showCollapsed() {
        layoutText.setText(expanded ? collapsedText : originalText);
    }

    public void showExpanded() {
        layoutText.setText(expanded ? expandedText : originalText);
    }

    @Override
    public void onClick(View v) {
        // This reads the clicked view's selection but writes layoutText's, so the toggle
        // alternates when this listener is set on layoutText itself.
        if (v.isSelected()) {
            layoutText.setText(expanded ? collapsedText : originalText);
            layoutText.setSelected(false);
        } else {
            layoutText.setText(expanded ? expandedText : originalText);
            layoutText.setSelected(true);
        }
    }
}
