package com.peltebex.halozhuge.customer.bean;

import java.io.Serializable;

/**
 * 描述 客户订单详情头部
 */
public class CustomerDetailHeadItem implements Serializable {
    public String id;
    public String hotel_id;
    public String chance_id;
    public String hotel_name;//酒店名称
    public String hall_name;//门厅名称
    public String date;//yyyy-MM-dd
    public String amount;//金额
    public String hotel_cover;//封面
    public String customer_name;//客户名称
    /**
     * Status codes arrive as strings, so compare with "4" and similar, not as ints.
     */
    public String status;//订单状态 1-跟进中，2-预定取消，3-预定失败，4-预定成功，5-已点档，6- -自动取消（预定成功30天后无定档）
}
