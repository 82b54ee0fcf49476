/*
 * Selectable spec option; can_click starts true and is separate from the inherited is_checked.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;

public class SpecItem extends BaseSelectBean {
    public String id;
    public String name;
    // 是否可点击
    public boolean can_click = true;
}
