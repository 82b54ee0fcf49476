/*
 * Pairs a first-version CreateHandbookData with a V2 timeline list for preview, plus a type and an
 * is_show_pdf flag kept as a String.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;
import java.util.List;

//订单详情
public class OrderHandbookPreviewBean implements Serializable {

    public String type;//类型
    public String is_show_pdf;//是否展示 PDF
    public CreateHandbookData handbookData;//服务端提供
    public List<OrderHandbookPlanContentItemV2> timelinelist;//服务端提供

}
