/*
 * Error item whose constructor sets both resource id and tip.
 */
package com.peltebex.halozhuge.baserooter.layoutview.bean;

public class ErrorItem extends BaseItem {
    public ErrorItem(int resId, String tip) {
        setResId(resId);
        setTip(tip);
    }
}
