/*
 * Detail payload for one supplementary contract. order reuses the order-detail header type, and
 * amount, pay_time and payment are strings. item lists the contract's child lines, and
 * pay_account_arr lists the payment-account cards.
 */
package com.peltebex.halozhuge.customer.bean;

import com.peltebex.halozhuge.baserooter.bean.ShareData;

import java.io.Serializable;
import java.util.List;

/**
 * 描述 增补合同详情data
 */
public class ReceiptAddDetailData implements Serializable {
    public ShareData share;//朋友圈分享内容，share_status=0 或者 share=null时无分享，点击不用跳转
    /**
     * Same header type as CustomerDetailData.travel_order, so changes to CustomerDetailHeadItem
     * affect both payloads.
     */
    public CustomerDetailHeadItem order;
    public String title;//频结束是显示——影像视频制作
    public String amount;//300,金额
    public String pay_time;//1，0
    public List<ReceiptAddChildItem> item;
    public List<PayAccountArrItem> pay_account_arr;
    public String id;//协议ID
    public String chance_id;//订单ID
    public String last_date;//yyyy-MM-dd 非婚礼进行具体日期，而是是婚礼前第几个月
    public String share_status;//1 有朋友圈分享， 0 无
    public String payment;//1
}
