/*
 * Groups NegativeItem entries under one cate_name. It adds three flags, is_selected, is_pre and
 * is_next, that all start false.
 */
package com.peltebex.halozhuge.clockinen.bean;

import java.io.Serializable;
import java.util.List;

public class NegativeTypeItem implements Serializable{
    public List<NegativeItem> list;
    public String cate_name;
    public boolean is_selected;
    public boolean is_pre = false;
    public boolean is_next = false;
}
