/*
 * Music category with its cate_id and cate_name and the tracks in that category.
 */
package com.peltebex.halozhuge.customer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述 音乐库分类item
 */
public class MusicListTypeItem implements Serializable {

    public String cate_id;
    public String cate_name;
    public List<MusicListItem> list;//列表

}
