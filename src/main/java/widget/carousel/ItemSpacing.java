/*
 * Applies two dp values to carousel items. setItemWidth makes each item the parent's width minus
 * both sides' padding and gap, and applySpacing pads every item and gives only the first and last
 * items an outer margin. The setters should be called before items are created and bound, because
 * both methods read the fields at call time.
 */
package widget.carousel;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import screen.ScreenUtils;

public class ItemSpacing {
    /**
     * Per instance, so each ItemSpacing object keeps its own values.
     */
    private int edgePadding;
    private int itemGap;

    /**
     * 设置item的内边距，并为首尾item设置外边距
     */
    public void applySpacing(View holder, int position, int itemCount) {
        // With edgePadding 10 and itemGap 5, every item gets 10dp horizontal padding. The first
        // item also gets a left margin of 10dp plus 5dp, and the last item gets the same margin on
        // its right.
        int pd = ScreenUtils.dp2px(holder.getContext(), edgePadding);
        holder.setPadding(pd, 0, pd, 0);
        applyMargins(holder, position == 0 ? pd + ScreenUtils.dp2px(holder.getContext(), itemGap) : 0, 0, position == itemCount - 1 ? pd + ScreenUtils.dp2px(holder.getContext(), itemGap) : 0, 0);
    }

    /**
     * 设置item的宽度、两边间距
     */
    public void setItemWidth(ViewGroup parent, View view) {
        // 设置item的宽度、分布两遍的间距
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // On a 1080px parent at density 3 with the values above, the width is 1080 - dp2px(30) =
        // 1080 - 90 = 990px.
        params.width = parent.getWidth() - ScreenUtils.dp2px(view.getContext(), (edgePadding + itemGap) * 2);
        view.setLayoutParams(params);
    }

    public void setEdgePadding(int edgePadding) {
        this.edgePadding = edgePadding;
    }

    public void setItemGap(int itemGap) {
        this.itemGap = itemGap;
    }

    private void applyMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Layout params are reassigned only when a margin differs, so rebinding an unchanged item
        // requests no new layout.
        boolean shouldUpdate = layoutParams.leftMargin != left || layoutParams.topMargin != top || layoutParams.rightMargin != right || layoutParams.bottomMargin != bottom;
        if (shouldUpdate) {
            layoutParams.setMargins(left, top, right, bottom);
            view.setLayoutParams(layoutParams);
        }
    }
}
