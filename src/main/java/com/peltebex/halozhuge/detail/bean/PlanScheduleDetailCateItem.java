/*
 * Holds one selectable category: a title, a field value and an is_selected flag that starts false.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;

//选择的类别
public class PlanScheduleDetailCateItem implements Serializable {

    public String title;//标题
    public String value;//字段
    public boolean is_selected;//是否被选中


}
