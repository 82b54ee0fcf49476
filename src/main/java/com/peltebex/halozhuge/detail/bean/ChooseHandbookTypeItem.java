/*
 * Holds one fixed choice for the handbook-creation flow: an int image resource id, a title and a
 * subtitle, all set by the single constructor.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;

//订单详情 - 添加流程静态化
public class ChooseHandbookTypeItem implements Serializable {

    public int res_id;//图片资源
    public String title;//标题
    public String subtitle;//子标题

    public ChooseHandbookTypeItem(int res_id, String title, String subtitle) {
        this.res_id = res_id;
        this.title = title;
        this.subtitle = subtitle;
    }

}
