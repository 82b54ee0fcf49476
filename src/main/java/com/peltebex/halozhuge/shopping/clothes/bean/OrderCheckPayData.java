/*
 * Serializable payment status in which every field is a string, so is_pay and status checks
 * compare text and must allow null.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import java.io.Serializable;

public class OrderCheckPayData implements Serializable {

    /** 是否需要支付（1是，0否） */
    public String is_pay;
    /** 支付二维码 */
    public String pay_qr_url;
    /** 状态 默认 0 待支付 1已支付 */
    public String status;
    public String status_title;
    /** 支付时间 */
    public String pay_time;
    public String amount;
    /** 微信交易号 */
    public String transaction_id;
    /** 二维码图片地址 */
    public String code_url;
    public String poster_url;
}
