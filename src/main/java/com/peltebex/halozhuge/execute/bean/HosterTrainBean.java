/*
 * Carries a HosterTrainData payload in data, on top of the fields BaseHaloBean has.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class HosterTrainBean extends BaseHaloBean {
    public HosterTrainData data;
}
