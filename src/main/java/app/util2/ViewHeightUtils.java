/*
 * Sets a fixed height on a ListView, GridView or HorizontalListView based on its adapter's items.
 * Each item view is created through the adapter and measured with no size limits. ListView sums
 * all item heights plus dividers, GridView uses four times the first item's height, and
 * HorizontalListView uses a single item's height. An absent adapter leaves the view unchanged.
 */
package app.util2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;

import log.Logger;
import library.view.HorizontalListView;

public class ViewHeightUtils {

    /**
     * 动态设置ListView的高度
     *
     * @param listView
     */
    public static void setListViewHeight(ListView listView) {
        Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // A spec of 0 means UNSPECIFIED with size 0, so each item is measured at its natural
            // size.
            listItem.measure(0, 0);// 计算子项的宽高
            totalHeight += listItem.getMeasuredHeight();// 统计所有子项高度

        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between items: three 50 px items with a 2 px divider give 150 + 4 =
        // 154.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * 动态设置GridView的高度
     *
     * @param gridView
     */
    public static void setGridViewHeight(GridView gridView) {
        // 获取GridView对应的Adapter
        Adapter gridViewAdapter = gridView.getAdapter();
        if (gridViewAdapter == null || gridViewAdapter.getCount() == 0) {
            return;
        }
        View firstItem = gridViewAdapter.getView(0, null, gridView);
        firstItem.measure(0, 0);
        int totalItemShown = 0;
        // Always four rows tall, whatever the item count or column count.
        totalItemShown += firstItem.getMeasuredHeight() * 4;
        ViewGroup.LayoutParams paramsGridView = gridView.getLayoutParams();
        paramsGridView.height = (totalItemShown);
        ((ViewGroup.MarginLayoutParams) paramsGridView).setMargins(10, 10, 10, 10);
        gridView.setLayoutParams(paramsGridView);

    }

    public static void setHorizontalListViewHeight(HorizontalListView horizontalListView) {
        // 获取HorizontalListView对应的Adapter
        Adapter listAdapter = horizontalListView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;

        Logger.log("count:", "个数" + listAdapter.getCount());
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, horizontalListView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            // This assigns rather than adds, so the height ends as the last item's height, or 0
            // when the adapter is empty.
            totalHeight = listItem.getMeasuredHeight(); // 取子项的高度

        }

        ViewGroup.LayoutParams params = horizontalListView.getLayoutParams();
        params.height = totalHeight;
        horizontalListView.setLayoutParams(params);
    }
}
