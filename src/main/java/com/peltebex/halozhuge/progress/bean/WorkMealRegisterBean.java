/*
 * Response wrapper whose data field carries work meal registration details.
 */
package com.peltebex.halozhuge.progress.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class WorkMealRegisterBean extends BaseHaloBean {
    public WorkMealRegisterData data;
}
