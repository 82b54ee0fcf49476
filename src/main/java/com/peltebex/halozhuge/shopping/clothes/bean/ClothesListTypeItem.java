/*
 * Selectable category with id, parent_id and name strings, ClothesListFilterItem children in
 * all_children, and is_pre and is_next flags that start false.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;

import java.util.List;

public class ClothesListTypeItem extends BaseSelectBean {

    public String id;
    public String parent_id;
    public String name;
    public List<ClothesListFilterItem> all_children;
    public boolean is_pre = false;
    public boolean is_next = false;
}
