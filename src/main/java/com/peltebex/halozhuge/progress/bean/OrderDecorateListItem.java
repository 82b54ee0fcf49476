/*
 * Selectable list entry built on BaseSelectBean, holding two lists of sub-items, record and hall.
 */
package com.peltebex.halozhuge.progress.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;

import java.util.List;

public class OrderDecorateListItem extends BaseSelectBean {

    public String title;
    public String subtitle;
    public String id;
    public String position;
    public String name;
    public List<OrderDecorateSubListItem> record;
    public List<OrderDecorateSubListItem> hall;
    /**
     * Both neighbour flags start false and are plain booleans, unlike the String fields around
     * them.
     */
    public boolean is_pre = false;
    public boolean is_next = false;


}
