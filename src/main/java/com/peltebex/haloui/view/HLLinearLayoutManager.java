/*
 * Each of the three constructors hands its arguments unchanged to LinearLayoutManager, and nothing
 * is overridden, so as it stands it lays out and scrolls exactly like the base class. The
 * four-argument form is the one used when the manager is inflated from XML attributes.
 */
package com.peltebex.haloui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

/** The app's LinearLayoutManager; subclasses turn scrolling off or change the smooth scroll. */
public class HLLinearLayoutManager extends LinearLayoutManager {

    public HLLinearLayoutManager(Context context) {
        super(context);
    }

    public HLLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public HLLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
