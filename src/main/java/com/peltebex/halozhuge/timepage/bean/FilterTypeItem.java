/*
 * One node of a filter choice tree that also carries the selection state of BaseSelectBean;
 * children sit in list, which the no-arg constructor leaves null.
 */
package com.peltebex.halozhuge.timepage.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;

import java.util.List;

public class FilterTypeItem extends BaseSelectBean {
    public String id;
    public String title;
    public List<FilterTypeItem> list;

    public FilterTypeItem() {

    }

    /**
     * Stores the given list reference as the children, without copying it.
     */
    public FilterTypeItem(String id, String title, List<FilterTypeItem> list) {
        this.id = id;
        this.title = title;
        this.list = list;
    }
}
