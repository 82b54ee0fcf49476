// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served: only the members the app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/** The view shown below the content while pulling up to load more. */
public interface RefreshFooter {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /** Shows "no more data" instead of the load-more hint; returns whether it is supported. */
    boolean setNoMoreData(boolean noMoreData);
}
