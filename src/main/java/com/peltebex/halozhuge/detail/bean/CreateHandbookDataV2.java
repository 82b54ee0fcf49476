/*
 * Holds the V2 handbook data: the same wedding, hotel, meal and flight fields as Strings, an
 * editable timeline, a timeline_default list and a goods list. Its clone gives an independent
 * copy, so editing one timeline leaves the other unchanged.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//创建流程   新增
public class CreateHandbookDataV2 implements Serializable, Cloneable {

    public String id;
    public String city;
    public String person_num;
    public String phone;
    public List<OrderHandbookPlanContentItemV2> timeline;
    public List<OrderHandbookPlanContentItemV2> timeline_default;
    public String dinner_person_num;
    public String groom_phone;
    public String luncheon_time;
    public String date;
    public String dinner_name;
    public String bride_phone;
    public String is_luncheon;
    public String in_hotel_address;
    public String flight_start_time;
    public String groom_name;
    public String remark;
    public String in_hotel_name;
    public String flight_end_time;
    public String bride_name;
    public String start_time;
    public String dinner_time;
    public String flight_no;
    public String is_dinner;
    public String luncheon_person_num;
    public String hotel_name;
    public String planner_name;
    public String luncheon_name;
    public String hall_name;
    public List<String> goods;//流程模板商品

    /**
     * The copy gets new ArrayLists for all three lists. The String fields are shared, which is
     * harmless because Strings are immutable, and a null list stays null.
     */
    @Override
    public CreateHandbookDataV2 clone() {
        try {
            CreateHandbookDataV2 mProductModel = (CreateHandbookDataV2) super.clone();
            //父类只做了浅拷贝,下面深拷贝各个列表
            if (timeline != null) {
                mProductModel.timeline = new ArrayList<>();
                for (int i = 0; i < timeline.size(); i++) {
                    // Each item is cloned as well, so a null entry would throw
                    // NullPointerException here. For example, a two-item timeline yields a new
                    // list holding two fresh item clones.
                    mProductModel.timeline.add(timeline.get(i).clone());
                }
            }
            if (timeline_default != null) {
                mProductModel.timeline_default = new ArrayList<>();
                for (int i = 0; i < timeline_default.size(); i++) {
                    mProductModel.timeline_default.add(timeline_default.get(i).clone());
                }
            }
            if (goods != null) {
                mProductModel.goods = new ArrayList<>();
                // Goods entries are Strings, so copying the references is enough.
                mProductModel.goods.addAll(goods);
            }
            return mProductModel;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Reached only if Object.clone throws CloneNotSupportedException, which it does not for a
        // class that implements Cloneable.
        return null;
    }
}
