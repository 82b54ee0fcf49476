/*
 * Sets only the tip; resId keeps its int default of zero.
 */
package com.peltebex.halozhuge.baserooter.layoutview.bean;

public class LoadingTranItem extends BaseItem {
    public LoadingTranItem(String tip) {
        setTip(tip);
    }
}
