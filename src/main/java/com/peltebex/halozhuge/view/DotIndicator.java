/*
 * Builds and updates a row of page-indicator dots inside a caller-supplied container, with one
 * ImageView per page. resetDots rebuilds the whole row and records the selected index. selectDot
 * then swaps only the old and new selected dots, so it relies on resetDots having filled the
 * container first.
 */
package com.peltebex.halozhuge.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peltebex.halozhuge.PelteBexApplication;

import screen.ScreenUtils;

public class DotIndicator {
    /**
     * 需要用到的资料
     */
    public Context context;
    /**
     * 外围的容器
     */
    public ViewGroup container;
    /**
     * 选中时的背景和没选中时的背景
     */
    public Drawable selectedDrawable, normalDrawable;

    /**
     * 上次选中的下标
     */
    public int selectedIndex;

    /**
     * 点点的构造等方法
     */

    public DotIndicator(Context context, ViewGroup container, Drawable selectedDrawable, Drawable normalDrawable) {
        this.context = context;
        this.container = container;
        this.selectedDrawable = selectedDrawable;
        this.normalDrawable = normalDrawable;
    }

    /**
     * 创建一个点
     *
     * @param selected 是否是选中点
     * @return 点的视图
     */
    public final ImageView createDot(boolean selected) {
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(selected ? selectedDrawable : normalDrawable);
        // The margins are LinearLayout.LayoutParams, so they take effect when the container is a
        // LinearLayout. They are 2dp on the left, top and right and 4dp at the bottom, each
        // converted to pixels.
        ViewGroup.MarginLayoutParams layoutParams = new
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(ScreenUtils.dpToPx(PelteBexApplication.getApplicationInstance(), 2.0F), ScreenUtils.dpToPx(PelteBexApplication.getApplicationInstance(), 2.0F), ScreenUtils.dpToPx(PelteBexApplication.getApplicationInstance(), 2.0F), ScreenUtils.dpToPx(PelteBexApplication.getApplicationInstance(), 4.0F));
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }


    /**
     * 选择某个点
     *
     * @param position 点的下标
     */
    public void selectDot(int position) {
        if (position >= container.getChildCount()) {
            return;
        }
        // The old selected dot becomes a normal one before the new dot is drawn, so selecting the
        // current index again still leaves it selected. For example, with 3 dots and selectedIndex
        // 0, selectDot(2) turns dot 0 normal and dot 2 selected.
        container.removeViewAt(selectedIndex);
        container.addView(createDot(false), selectedIndex);
        selectedIndex = position;
        container.removeViewAt(position);
        container.addView(createDot(true), position);
    }

    /**
     * 重置点
     *
     * @param count 点的数量
     */
    public void resetDots(int count, int currentItem) {
        this.selectedIndex = currentItem;
        container.removeAllViews();
        // With zero or one page no dots are drawn, but selectedIndex is still stored. A later
        // selectDot then returns early because the container has no children.
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                View imageView = createDot(i == currentItem);
                imageView.setTag(i);
                container.addView(imageView);
            }
        }
    }
}
