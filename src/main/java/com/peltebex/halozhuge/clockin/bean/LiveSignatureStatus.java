package com.peltebex.halozhuge.clockin.bean;

import java.io.Serializable;

/**
 * 外勤打卡 签到状态
 */
public class LiveSignatureStatus implements Serializable {
    public String info;//状态详情
    /**
     * The error count arrives as a String, not a number.
     */
    public String wrong_num;//错误次数
    public String status;//状态
    public String is_checkin;//是否可以打卡
}
