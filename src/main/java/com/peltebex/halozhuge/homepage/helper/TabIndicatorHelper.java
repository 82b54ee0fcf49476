/*
 * Builds a CommonNavigator for a MagicIndicator with one title view per string in tabs and a
 * fixed-size drawable underline. The RecyclerView is used only for its context. Nothing here ties
 * the navigator to a pager: selection moves only when a title is clicked. A click reports the tab
 * string to the listener, then marks that index as selected and rebuilds the titles.
 */
package com.peltebex.halozhuge.homepage.helper;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.view.CustomPagerTitleView;
import com.peltebex.halozhuge.view.DrawableIndicator;

import java.util.List;

import library.util.Callback;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class TabIndicatorHelper {
    public static void setupTabs(RecyclerView recyclerView, MagicIndicator indicator, List<String> tabs, int selectedColor, Callback<String> listener) {
        CommonNavigator navigator = new CommonNavigator(recyclerView.getContext());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            // Calls the callback before moving the selection. notifyDataSetChanged then recreates
            // the title views through getTitleView, so the new selection shows in the title colors
            // and the indicator position.
            private void onTabClick(Callback<String> listener, List<String> tabs, int index, CommonNavigator navigator, View v) {
                if (listener != null) listener.onResult(tabs.get(index));
                navigator.onPageSelected(index);
                navigator.notifyDataSetChanged();
            }

            @Override
            public int getCount() {
                // A null list gives zero titles, so getTitleView is never called with an index
                // into it.
                return tabs == null ? 0 : tabs.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // This local indicator hides the MagicIndicator parameter of the same name. The
                // drawable is drawn at an exact dp_20 by dp_3 size in MODE_EXACTLY, with a Y
                // offset of dp_2.
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_20));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_3));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_4a975e_bg_c2));
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_2));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                CustomPagerTitleView customPagerTitleView = new CustomPagerTitleView(context);
                // The normal color is fixed, but selectedColor is passed straight to
                // setSelectedColor, so the caller must supply a color int here, not a resource id.
                customPagerTitleView.setNormalColor(Color.parseColor("#697280"));
                customPagerTitleView.setSelectedColor(selectedColor);
                customPagerTitleView.setText(tabs.get(index));
                // The lambda captures this title's index, so each title reports its own tab even
                // after the navigator rebuilds the views.
                customPagerTitleView.setOnClickListener(v -> onTabClick(listener, tabs, index, navigator, v));
                return customPagerTitleView;
            }
        });
        indicator.setNavigator(navigator);
    }
}
