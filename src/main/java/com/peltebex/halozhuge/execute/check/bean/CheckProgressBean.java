/*
 * Extends BaseHaloBean and carries a CheckProgressData in data.
 */
package com.peltebex.halozhuge.execute.check.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class CheckProgressBean extends BaseHaloBean {

    public CheckProgressData data;

}
