/*
 * Response wrapper whose data field carries the condition lists for dates and accounts.
 */
package com.peltebex.halozhuge.progress.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * meeting/meeting/conditions
 */
public class TencentMeetingConditionBean extends BaseHaloBean{
    public TencentMeetingConditionData data;
}
