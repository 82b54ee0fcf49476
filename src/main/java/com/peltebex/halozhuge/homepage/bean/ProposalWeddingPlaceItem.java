/*
 * Describes one selectable wedding place: hall and hotel ids and names, tag, type, series title,
 * subtitle, cover, destination code and sell price, with preview images. Position and display
 * flags such as is_first, is_last, is_recommend, is_show_bottom and is_case are all kept as
 * strings, and nothing here parses them.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;
import com.peltebex.halozhuge.detail.bean.ProposalPreviewItem;

import java.io.Serializable;
import java.util.List;

public class ProposalWeddingPlaceItem extends BaseSelectBean implements Serializable {

    public String hall_type;
    public String name;
    public String hotel_id;
    public String id;
    public String hotel_name;
    public String tag;
    public String type;
    public String type_title;//系列的title
    public String is_last;//是否是最后一个元素 1 是 0 不是
    public String is_recommend;//是否是推荐元素  1 是 0 不是
    public String subtitle;
    public String cover;
    public String destination_code;//酒店类型
    public String sell_price;
    public String is_first;

    public List<ProposalPreviewItem> images;

    public String is_show_bottom;

    public String is_case;
}
