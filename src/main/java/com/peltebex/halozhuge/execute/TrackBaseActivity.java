/*
 * Passes every response the base activity dispatches on to onRequestResult, which subclasses
 * override; by default it does nothing.
 */
package com.peltebex.halozhuge.execute;

import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 轨迹页面的基类：收到的响应交给 onRequestResult。
 */
public abstract class TrackBaseActivity extends HaloBaseHttpAppActivity {

    /** 收到的响应 */
    public void onRequestResult(String tag, int status, String info, BaseHaloBean bean) {
    }

    @Override
    public void dispatchResponse(String tag, int status, String info, BaseHaloBean bean) {
        super.dispatchResponse(tag, status, info, bean);
        // Runs after the superclass's handling, so subclasses see each response only after it.
        onRequestResult(tag, status, info, bean);
    }
}
