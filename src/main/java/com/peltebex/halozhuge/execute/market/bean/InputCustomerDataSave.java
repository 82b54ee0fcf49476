/*
 * Serializable holder for one customer lead as entered: intended city, name and phone, lead
 * source, visit time, the assigned appointment and live users, an image, and WeChat or Taobao
 * contact details, each kept as a string.
 */
package com.peltebex.halozhuge.execute.market.bean;

import java.io.Serializable;

public class InputCustomerDataSave implements Serializable {
    public String intention_city; // 客户意向城市id
    public String intention_city_name; // 客户意向城市名称
    public String customer_name; // 客户/CP姓名
    public String phone; // 客户/CP联系方式
    public String source_id; // 客资来源
    public String source_name; // 客资来源名称
    public String visitor_time; // 来访时间
    public String appoint_tel_user_id;
    public String image_url;
    public String wechat_qrcode; // 微信二维码
    public String wechat_no; // 微信号
    public String taobao_name; // 淘宝号
    public String communication_methods; //沟通方式
    public String live_user_name;
    public String live_user_uuid;
    public String appoint_tel_user_name;
}
