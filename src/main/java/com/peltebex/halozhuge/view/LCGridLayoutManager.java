/*
 * Grid layout manager with two span-size presets for a multitype Items list. applyEndItemSpan
 * makes each ListEndItem fill a whole row. applyOneLineSpan does the same for any
 * CustomerItem.ItemBean marked isOneLine. Every other position takes one span. Each preset
 * replaces the manager's single SpanSizeLookup, so when both are applied only the last one holds,
 * and each returns this for chaining.
 */
package com.peltebex.halozhuge.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

import com.peltebex.halozhuge.homepage.bean.CustomerItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;

import app.util2.CollectionUtils;

import me.drakeet.multitype.Items;

public class LCGridLayoutManager extends HLGridLayoutManager {

    public LCGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public LCGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public LCGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public LCGridLayoutManager applyEndItemSpan(Items items) {
        // The lookup keeps the Items reference and reads it on each layout pass, so later changes
        // to the same list are picked up; position must be a valid index into it.
        setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (!CollectionUtils.isEmpty(items) && items.get(position) instanceof ListEndItem) {
                    return getSpanCount();
                }
                return 1;
            }
        });
        return this;
    }

    public LCGridLayoutManager applyOneLineSpan(Items items) {
        setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With a span count of 3, an ItemBean with isOneLine true takes all 3 spans, and
                // one with false takes 1.
                if (!CollectionUtils.isEmpty(items) && items.get(position) instanceof CustomerItem.ItemBean) {
                    CustomerItem.ItemBean itemBean = (CustomerItem.ItemBean) items.get(position);
                    if (itemBean.isOneLine) {
                        return getSpanCount();
                    }
                }
                return 1;
            }
        });
        return this;
    }

}
