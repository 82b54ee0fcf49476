/*
 * Response wrapper whose data carries the dormitory staff name list.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 员工宿舍表员工名单
 */
public class DormUserListBean extends BaseHaloBean {
    public DormUserListData data;
}
