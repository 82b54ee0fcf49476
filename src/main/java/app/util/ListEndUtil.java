/*
 * Estimates whether a vertical RecyclerView's content plus a list-end footer fits inside the
 * view's height, with one check per layout manager type. Each check sums the heights of completely
 * visible items, adds getEndItemHeight for the footer, and returns true when the sum does not
 * exceed recyclerView.getHeight(). The grid and staggered checks measure rows or columns
 * differently, as noted on each. isAtBottom uses scroll extent, offset and range instead of item
 * heights.
 */
package app.util;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.peltebex.app.R;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;

/**
 * 列表尾部工具类
 */
public class ListEndUtil {

    /**
     * 根据最后一个 Item 的实体类，计算最后 Item 在UI上的高度
     *
     * @param context 上下文
     * @param endItem 列表尾部对象
     * @return 返回列表尾部的高度 (单位: px)
     */
    public static int getEndItemHeight(Context context, ListEndItem endItem) {
        // A null endItem yields 0, so the checks then compare item heights alone.
        int totalHeight = 0;
        if (endItem != null) {
            // Zero margins count as unset and fall back to dp_10 and dp_30; non-zero margins are
            // added as given, as pixels. Example: margin_top 0 and margin_bottom 20 give dp_10 +
            // 20 + dp_17 pixels.
            int marginTop = endItem.margin_top != 0 ? endItem.margin_top : (int) context.getResources().getDimension(R.dimen.dp_10);
            int marginBottom = endItem.margin_bottom != 0 ? endItem.margin_bottom : (int) (context.getResources().getDimension(R.dimen.dp_30));
            float textHeight = context.getResources().getDimension(R.dimen.dp_17);
            // The sum is truncated once, after the float text height is added.
            totalHeight = (int) (marginTop + marginBottom + textHeight);
        }
        return totalHeight;
    }

    /**
     * 判断瀑布流模式下，内容的总高度是否小于RecyclerView的高度
     *
     * @param recyclerView    列表组件
     * @param layoutManager   布局管理器
     * @param listEndBean     列表尾部对象
     * @return 是否
     */
    public static boolean isStaggeredContentShort(RecyclerView recyclerView, StaggeredGridLayoutManager layoutManager, ListEndItem listEndBean) {
        int spanCount = layoutManager.getSpanCount();
        // One entry per span: the two arrays hold the first and last completely visible position
        // for each column.
        int[] firstVisibleItems = layoutManager.findFirstCompletelyVisibleItemPositions(new int[spanCount]);
        int[] lastVisibleItems = layoutManager.findLastCompletelyVisibleItemPositions(new int[spanCount]);

        // 遍历每一列的可见 Item，累加高度
        int[] totalHeights = new int[spanCount]; // 数组每个元素表示每一列的总高度
        for (int i = 0; i < spanCount; i++) {
            int startItem = firstVisibleItems[i];
            int endItem = lastVisibleItems[i];
            // The range between a column's first and last positions also contains items of other
            // columns. Only views in this column or spanning all columns add their height, so each
            // view counts once per column. A position with no attached view adds 0.
            for (int position = startItem; position <= endItem; position++) {
                View view = layoutManager.findViewByPosition(position);
                StaggeredGridLayoutManager.LayoutParams lp = view != null ? (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams() : null;
                int viewHeight = lp != null && (lp.isFullSpan() || lp.getSpanIndex() == i) ? view.getHeight() : 0;
                totalHeights[i] += viewHeight;
            }
        }

        // 找出列表中高度最高的一列
        int totalHeight = totalHeights[0];
        // The tallest column decides the content height; for example, columns of 400 and 520 px
        // give 520.
        for (int i=0; i<spanCount; i++) {
            if (totalHeight < totalHeights[i]) {
                totalHeight = totalHeights[i];
            }
        }

        // 计算是否不满一屏
        int recyclerHeight = recyclerView.getHeight();
        int endHeight = ListEndUtil.getEndItemHeight(recyclerView.getContext(), listEndBean);
        // Equality counts as short: 500 content plus a 100 footer in a 600 px view returns true.
        return totalHeight + endHeight <= recyclerHeight;
    }

    /**
     * 判断网格模式下，内容的总高度是否小于RecyclerView的高度
     *
     * @param recyclerView    列表组件
     * @param layoutManager   布局管理器
     * @param listEndBean     列表尾部对象
     * @return 是否
     */
    public static boolean isGridContentShort(RecyclerView recyclerView, GridLayoutManager layoutManager, ListEndItem listEndBean) {
        int currentFirstItem = layoutManager.findFirstCompletelyVisibleItemPosition();
        int currentLastItem = layoutManager.findLastCompletelyVisibleItemPosition();
        int rowCount = layoutManager.getSpanCount(); // 列数

        // 计算可见 Item 行数的 Item 总高度
        int totalHeight = 0;
        // Steps by span count, taking one view per row and using its height as that row's height.
        // Example: span 2 with fully visible 0 to 5 reads positions 0, 2 and 4, three rows.
        for (int currentPosition = currentFirstItem; currentPosition <= currentLastItem; currentPosition += rowCount) {
            View view = layoutManager.findViewByPosition(currentPosition);
            if (view != null) {
                totalHeight += view.getHeight();
            }
        }

        // 计算是否不满一屏
        int recyclerHeight = recyclerView.getHeight();
        int endHeight = ListEndUtil.getEndItemHeight(recyclerView.getContext(), listEndBean);
        return totalHeight + endHeight <= recyclerHeight;
    }

    /**
     * 判断列表模式下，内容的总高度是否小于RecyclerView的高度
     *
     * @param recyclerView    列表组件
     * @param layoutManager   布局管理器
     * @param listEndBean     列表尾部对象
     * @return 是否
     */
    public static boolean isLinearContentShort(RecyclerView recyclerView, LinearLayoutManager layoutManager, ListEndItem listEndBean) {
        // 遍历可见 Item，累加高度
        int totalHeight = 0;
        int startItem = layoutManager.findFirstCompletelyVisibleItemPosition();
        int endItem = layoutManager.findLastCompletelyVisibleItemPosition();
        // Every completely visible position adds its view height; partly visible items at either
        // edge are not counted.
        for (int position = startItem; position <= endItem; position++) {
            View view = layoutManager.findViewByPosition(position);
            int viewHeight = view != null ? view.getHeight() : 0;
            totalHeight += viewHeight;
        }

        // 计算是否不满一屏
        int endHeight = ListEndUtil.getEndItemHeight(recyclerView.getContext(), listEndBean);
        int recyclerHeight = recyclerView.getHeight();
        // Logs the three compared values at error level on every call.
        Log.e("total_height", totalHeight + "|" + endHeight + "|" + recyclerHeight);
        return totalHeight + endHeight <= recyclerHeight;
    }

    /**
     * 判断是否已经下拉到底部
     *
     * @param recyclerView  列表组件
     * @return 是否到底部
     */
    public static boolean isAtBottom(RecyclerView recyclerView) {
        // True when the visible extent plus the scroll offset reaches the full range, e.g. extent
        // 800 + offset 1200 >= range 2000.
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange();
    }
}
