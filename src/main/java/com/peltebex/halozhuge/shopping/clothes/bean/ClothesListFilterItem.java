/*
 * Selectable filter entry with id, parent_id and name strings, taking its selection state from
 * BaseSelectBean.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;

public class ClothesListFilterItem extends BaseSelectBean {
    public String id;
    public String parent_id;
    public String name;
}
