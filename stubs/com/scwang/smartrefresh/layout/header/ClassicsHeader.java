// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served: only the members the app calls.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The classic pull-down header: a state line and the time of the last refresh. */
public class ClassicsHeader extends InternalClassics<ClassicsHeader> implements RefreshHeader {
    private DateFormat lastUpdateFormat = new SimpleDateFormat("上次更新 M-d HH:mm", Locale.getDefault());
    /**
     * Null until the first RefreshFinish, so the time line stays hidden until then; the library's
     * header keeps the last refresh time between sessions and shows it from the start.
     */
    private Date lastTime;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitleText.setText("下拉可以刷新");
    }

    /** The format of the last-update line. */
    public ClassicsHeader setTimeFormat(DateFormat format) {
        lastUpdateFormat = format;
        showTime();
        return this;
    }

    private void showTime() {
        if (lastTime != null) {
            mLastUpdateText.setText(lastUpdateFormat.format(lastTime));
            mLastUpdateText.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
                mTitleText.setText("下拉可以刷新");
                break;
            case ReleaseToRefresh:
                mTitleText.setText("释放立即刷新");
                break;
            case Refreshing:
                mTitleText.setText("正在刷新...");
                break;
            case RefreshFinish:
                mTitleText.setText("刷新完成");
                lastTime = new Date();
                showTime();
                break;
            default:
                break;
        }
    }
}
