/*
 * Condition response; applyConditions reads data[0] as the type filter and data[1] as status.
 */
package com.peltebex.halozhuge.tool.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

public class MarketContentConditionBean extends BaseHaloBean {
    public List<MarketContentConditionData> data;
}
