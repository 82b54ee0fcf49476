/*
 * A serializable work entry whose images and file lists both hold FileBean, plus an optional
 * OrderBean. Unlike HomePicsItem, sizes here are ints.
 */
package com.peltebex.halozhuge.marketing.market.bean;

import java.io.Serializable;
import java.util.List;

public class MulIMageVideoItem implements Serializable {
    public String id;//作品id
    public String title;//作品标题
    public List<FileBean> images;//多图
    public String file_type;//作品类型
    public String share_num;//浏览人数
    public String share_user_name;//分享人名称
    public String status_title;//作品状态
    public String sale_share_num;//销售浏览人数
    public String travel_order_id;//销售确认订单id
    public String chance_id;//订单id
    public List<FileBean> file;//多图视频
    public OrderBean order;//订单

    /**
     * This is a non-static inner class, so each instance holds its enclosing MulIMageVideoItem.
     * That item is written out too whenever a FileBean is serialized.
     */
    public class FileBean implements Serializable {
        public String id;//视频id
        public int width;//宽
        public int height;//高
        public String path;//路径
        public String work_id;//作品id
        public String cover;
    }

    /**
     * Also a non-static inner class: creating one needs an outer instance, as in item.new
     * OrderBean().
     */
    public class OrderBean implements Serializable {
        public String id;//订单id
        public String chance_id;
        public String service_name;
        public String hotel_name;
        public String date;
        public String customer_name;
    }
}
