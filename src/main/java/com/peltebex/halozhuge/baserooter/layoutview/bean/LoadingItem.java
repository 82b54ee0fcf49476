/*
 * Item that sets only the tip, leaving resId at zero.
 */
package com.peltebex.halozhuge.baserooter.layoutview.bean;

public class LoadingItem extends BaseItem {
    public LoadingItem(String tip) {
        setTip(tip);
    }
}
