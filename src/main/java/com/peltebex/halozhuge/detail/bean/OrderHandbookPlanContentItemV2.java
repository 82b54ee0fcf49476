/*
 * Holds one V2 timeline entry: a time, a project, goods, notes, a list of content lines, and a
 * sortTag used only on the client side. copy makes a new entry with a different sortTag, while
 * clone keeps every field. Both give the new entry its own content list.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//订单详情 - 流程  优化品类
public class OrderHandbookPlanContentItemV2 implements Serializable, Cloneable {
    public String sortTag;//前端用，不传给服务端
    public String time;
    public String notes; //注释
    public String project_select;
    public String project;
    public String goods;//商品
    public List<String> content = new ArrayList<>();//列表内容

    public OrderHandbookPlanContentItemV2(String sortTag) {
        this.sortTag = sortTag;
    }


    /**
     * The new entry gets its own content list, which is empty when this entry's content is null.
     */
    public OrderHandbookPlanContentItemV2 copy(String sortTag) {
        OrderHandbookPlanContentItemV2 v2 = new OrderHandbookPlanContentItemV2(sortTag);
        v2.time = time;
        v2.project = project;
        v2.goods = goods;
        v2.notes = notes;
        v2.content = new ArrayList<>();
        if (content != null) {
            v2.content.addAll(content);
        }
        return v2;
    }

    /**
     * Unlike copy, a null content list stays null here instead of becoming empty.
     */
    @Override
    public OrderHandbookPlanContentItemV2 clone() {
        try {
            OrderHandbookPlanContentItemV2 mProductModel = (OrderHandbookPlanContentItemV2) super.clone();
            //父类只做了浅拷贝,下面深拷贝列表内容
            if (content != null) {
                mProductModel.content = new ArrayList<>();
                mProductModel.content.addAll(content);
            }
            return mProductModel;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
