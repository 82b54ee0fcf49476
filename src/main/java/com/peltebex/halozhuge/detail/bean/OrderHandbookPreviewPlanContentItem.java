/*
 * Holds a preview section title and its OrderHandbookPreviewItem rows. The constructor stores the
 * given list itself, so later changes to that list show here.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;
import java.util.List;

//预览头部
public class OrderHandbookPreviewPlanContentItem implements Serializable {

    public String title;//标题
    public List<OrderHandbookPreviewItem> list;

    public OrderHandbookPreviewPlanContentItem(String title, List<OrderHandbookPreviewItem> list) {
        this.title = title;
        this.list = list;
    }

}
