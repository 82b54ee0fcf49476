/*
 * Timeout item whose constructor sets both resource id and tip.
 */
package com.peltebex.halozhuge.baserooter.layoutview.bean;

public class TimeOutItem extends BaseItem {
    public TimeOutItem(int resId, String tip) {
        setResId(resId);
        setTip(tip);
    }
}
