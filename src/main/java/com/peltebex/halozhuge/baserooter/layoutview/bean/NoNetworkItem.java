/*
 * No-network item whose constructor sets both resource id and tip.
 */
package com.peltebex.halozhuge.baserooter.layoutview.bean;

public class NoNetworkItem extends BaseItem {
    public NoNetworkItem(int resId, String tip) {
        setResId(resId);
        setTip(tip);
    }
}
