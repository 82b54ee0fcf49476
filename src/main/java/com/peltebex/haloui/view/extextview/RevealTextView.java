/*
 * Reveals a text by moving a single transparent span forward through it. setAnimatedText sets the
 * whole text hidden, then a ValueAnimator steps the count of shown characters from 0 to the
 * length. Each step shrinks the span to start at that count. The one animator is shared between
 * calls and cancelled on detach.
 */
package com.peltebex.haloui.view.extextview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that reveals its text from the first character to the last. The whole text is set at
 * once (getText() returns all of it); the part not yet revealed is drawn transparent.
 */
public class RevealTextView extends AppCompatTextView {

    /**
     * Duration scales with length. Example: 25 characters give 25 × 40 = 1000 ms.
     */
    private static final long MILLIS_PER_CHAR = 40L;
    private ValueAnimator animator;

    public RevealTextView(Context context) {
        super(context);
    }

    public RevealTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RevealTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimatedText(String text) {
        // Stops a running reveal, so two animators never rewrite the text at the same time.
        if (animator != null) {
            animator.cancel();
        }
        final String content = text == null ? "" : text;
        // Null or empty text is set at once with no animator. The earlier animator has already
        // been cancelled above.
        if (content.isEmpty()) {
            setText(content);
            return;
        }
        final SpannableString spannable = new SpannableString(content);
        final ForegroundColorSpan hidden = new ForegroundColorSpan(Color.TRANSPARENT);
        // The whole text starts hidden so nothing shows before the first animation frame.
        spannable.setSpan(hidden, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannable);
        animator = ValueAnimator.ofInt(0, content.length());
        animator.setDuration(MILLIS_PER_CHAR * content.length());
        animator.addUpdateListener(animation -> {
            int shown = (int) animation.getAnimatedValue();
            // The same span object is removed and added again to move its start. Once shown equals
            // the length, it is not added back and the text is fully visible.
            spannable.removeSpan(hidden);
            if (shown < content.length()) {
                spannable.setSpan(hidden, shown, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The spannable is set again so the view redraws with the span's new range.
            setText(spannable);
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancel stops further updates at the current frame, so a view detached mid-reveal keeps a
        // partly hidden text.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
