/*
 * Response wrapper whose data carries the dormitory check-in code.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 宿舍签到码
 */
public class DormitoryCodeBean extends BaseHaloBean {
    public DormitoryCodeData data;
}
