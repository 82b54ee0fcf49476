/*
 * Serializable bottom-line list item whose optional background color stays null until it is set
 * through the chainable setter.
 */
package com.peltebex.halozhuge.homepage.binder;

import java.io.Serializable;

public class ListBottomLineItem implements Serializable {

    public Integer color = null;

    /**
     * 设置背景色
     *
     * @param color
     */
    public ListBottomLineItem setBackgroundColor(int color) {
        this.color = color;
        return this;
    }
}
