/*
 * Login item whose constructor sets both resource id and tip.
 */
package com.peltebex.halozhuge.baserooter.layoutview.bean;

public class LoginItem extends BaseItem {
    public LoginItem(int resId, String tip) {
        setResId(resId);
        setTip(tip);
    }
}
