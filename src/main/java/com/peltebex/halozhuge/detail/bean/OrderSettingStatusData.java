package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;

//订单配置状态
public class OrderSettingStatusData implements Serializable {

    /**
     * Switches 1 to 6 are string flags, each for one delivery type.
     */
    public String supplier_work_view_control_1;//禁用开关 - 双机位样片
    public String supplier_work_view_control_2;//禁用开关 - 双机位成片
    public String supplier_work_view_control_3;//禁用开关 - 多机位样片
    public String supplier_work_view_control_4;//禁用开关 - 多机位成片
    public String supplier_work_view_control_5;//禁用开关 - 定制电子相册
    public String supplier_work_view_control_6;//禁用开关 - 按套系发放
    /**
     * Flags below are strings; compare them as text rather than as booleans.
     */
    public String is_auth;//是否允许
    /**
     * Count held as a string; parse it before doing arithmetic.
     */
    public String photo_num;//成片数量
    public String image_early_delivery;//是否提前交片
    public String status;//协作订单状态
    public String cameraman_remark;//摄像端备注
    public String photographer_remark;//摄影端备注
    public String url;//地址

}
