/*
 * Serializable holder of a resource id and a tip string, which the item subclasses fill in through
 * their constructors.
 */
package com.peltebex.halozhuge.baserooter.layoutview.bean;

import java.io.Serializable;

public class BaseItem implements Serializable {
    private int resId;
    private String tip;

    public int getResId() {
        return resId;
    }

    public String getTip() {
        return tip;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
