/*
 * One site option within a category: name tag, cover, price, category and material names, type, a
 * panorama link, share data and images. is_selected records whether this option is chosen.
 */
package com.peltebex.halozhuge.execute.abroad.bean;

import com.peltebex.halozhuge.baserooter.bean.ImageBean;
import com.peltebex.halozhuge.baserooter.bean.ShareData;

import java.io.Serializable;
import java.util.List;

//线下场地标签 分类
public class AbroadHotelSiteItem implements Serializable {
    public String id;
    public String name;//标签
    public String cover;
    public String min_price;//价格
    public String cate_name;
    public String type;
    public String material_name;
    public String pano_url;
    public ShareData share;
    public List<ImageBean> images;
    public boolean is_selected;//是否选中

}
