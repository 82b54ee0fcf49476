/*
 * Lets callers ask a list page for its list view and pass it data through several interchangeable
 * names. Every method has a no-op default, so an implementation overrides only the names it uses,
 * and the other getters return null.
 */
package page;

import android.view.View;

/**
 * 列表页（实现它的 Fragment / Activity）：给出承载列表的视图，接收列表数据。
 * 各实现类用的名字不一，都有空的默认实现。
 */
public interface ListPageView {

    /** 承载列表的视图，以下几个同义 */
    default View getListView() {
        // Null means the page gives no view under this name.
        return null;
    }

    default View getContentView() {
        return null;
    }

    default View getRefreshView() {
        return null;
    }

    default View getRecyclerView() {
        return null;
    }

    default View getPageView() {
        return null;
    }

    default View getScrollableView() {
        return null;
    }

    /** 收到列表数据，以下几个同义 */
    default void onDataReceived(Object data) {
    }

    default void setData(Object data) {
    }

    default void onDataChanged(Object data) {
    }

    default void onDataReady(Object data) {
    }

    default void onPageData(Object data) {
    }

    default void onEmpty(Object data) {
    }

    default void onEvent(Object data) {
    }

    /** 选中一项，以下几个同义 */
    default void onDataItemSelected(Object item) {
    }

    default void onItemSelected(Object item) {
    }
}
