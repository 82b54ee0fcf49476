package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;
import java.util.List;

//收款汇总
public class OrderCollectItem implements Serializable {

    public String id;//订单id
    public String customer_name;//客户姓名
    public String hotel_name;//门店名称
    public String hall_name;//厅名
    public String date;//婚期
    public String chance_id;//客户机会id
    /**
     * Totals are strings; parse before adding, e.g. "1000" and "200" give 1200.
     */
    public String payment_amount;//应收总计
    public String receive_amount;//实收总计
    public String receivables_amount;//应付总计
    public List<OrderCollectMoreItem> item;//收付款项
    /**
     * Not sent by the server's commented fields; false until code sets it.
     */
    public boolean is_show;

}
