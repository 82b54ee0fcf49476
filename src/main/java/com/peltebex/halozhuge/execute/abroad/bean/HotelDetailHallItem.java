/*
 * One hall in the hotel detail: names, panorama link, guest quantity policy, type, poster images,
 * marketing tags, its package proposals and its target date policies.
 */
package com.peltebex.halozhuge.execute.abroad.bean;

import com.peltebex.halozhuge.baserooter.bean.ImageBean;

import java.io.Serializable;
import java.util.List;

public class HotelDetailHallItem implements Serializable {
    public String id;
    public String name;
    public String english_name;
    public String pano_url;
    public String guest_quantity_policy;
    public String type;

    public List<ImageBean> posters;

    public List<String> tags;//营销标签

    public List<HotelDetailHallProposalItem> foreign_package;//方案

    public List<TargetDatePolicyItem> target_date_policy;//餐标列表
}
