/*
 * Row of five star images built in code, where a tap on a star lights the stars up to it and
 * reports that count. The rating starts at 0 with every star off and changes only through taps,
 * since setRating is private.
 */
package com.peltebex.halozhuge.shopping.clothes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** Five stars; tapping the n-th star gives a rating of n and tells the listener. */
public class RatingBar extends LinearLayout {

    private static final int STAR_COUNT = 5;

    /** Told the new rating (1 to 5) after a tap. */
    public interface OnRatingChangeListener {
        void onRatingChange(float currentCount);
    }

    private OnRatingChangeListener onRatingChangeListener;
    private float rating;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STAR_COUNT; i++) {
            // Copied into a final local per star so each click handler keeps its own 1-based
            // count; the third star reports 3.
            final int count = i + 1;
            ImageView star = new ImageView(context);
            star.setPadding(padding, padding, padding, padding);
            star.setOnClickListener(v -> {
                // Runs even when the same star is tapped again, so the listener hears the repeated
                // count too.
                setRating(count);
                if (onRatingChangeListener != null) {
                    onRatingChangeListener.onRatingChange(count);
                }
            });
            addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        setRating(0);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    private void setRating(float rating) {
        this.rating = rating;
        // Star i is on while i < rating, so a rating of 3 lights indices 0, 1 and 2.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < rating
                    ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }
}
