/*
 * Extends BaseSelectBean with string fields plus two nested FilterTypeItem lists, list and
 * children, so items can nest to any depth.
 */
package com.peltebex.halozhuge.marketing.market.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;

import java.util.List;

public class FilterTypeItem extends BaseSelectBean {
    public String id;
    public String name;
    public String value;
    public String field;
    public String has_new;
    public List<FilterTypeItem> list;
    public List<FilterTypeItem> children;
}
