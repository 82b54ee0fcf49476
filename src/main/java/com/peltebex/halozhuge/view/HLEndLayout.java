/*
 * Frame that overlays an end-of-list footer at its bottom edge. Every constructor inflates the
 * footer and hides it. Callers fill it through bindItem, which hands the text and layout views to
 * ListEndAdapter.applyLayout, and toggle it with show and hide.
 */
package com.peltebex.halozhuge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;

import listend.ListEndAdapter;

public class HLEndLayout extends FrameLayout {

    public View endView;

    public TextView mainText;

    public LinearLayout mainLayout;

    public HLEndLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public HLEndLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HLEndLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public HLEndLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * A null item leaves the footer's current content unchanged.
     */
    public void bindItem(ListEndItem data) {
        if (data != null) {
            ListEndAdapter.applyLayout(mainText, mainLayout, data);
        }
    }

    /**
     * Final so a subclass cannot override a method the constructors call. Inflating with
     * attachToRoot false returns the footer unattached, so it is added once here with width
     * MATCH_PARENT (-1), height WRAP_CONTENT (-2) and bottom gravity.
     */
    public final void initViews() {
        endView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_end, this, false);
        LayoutParams lp = new LayoutParams(-1, -2);
        lp.gravity = Gravity.BOTTOM;
        endView.setLayoutParams(lp);
        this.addView(endView);
        mainText = (TextView) endView.findViewById(R.id.tv_main);
        mainLayout = (LinearLayout) endView.findViewById(R.id.ll_main);
        hide();
    }

    public void show() {
        if (endView != null) {
            endView.setVisibility(VISIBLE);
        }
    }

    public void hide() {
        if (endView != null) {
            // INVISIBLE rather than GONE keeps the footer's space in the layout.
            endView.setVisibility(INVISIBLE);
        }
    }
}
