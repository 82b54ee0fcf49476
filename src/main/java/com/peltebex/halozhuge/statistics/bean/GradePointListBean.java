/*
 * Extends BaseHaloBean with one GradePointListData as data.
 */
package com.peltebex.halozhuge.statistics.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class GradePointListBean extends BaseHaloBean {

    public GradePointListData data;
}
