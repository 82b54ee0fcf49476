/*
 * Response wrapper whose data holds a translation result.
 */
package com.peltebex.halozhuge.execute.abroad.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class TranslateBean extends BaseHaloBean {
    public TranslateData data;
}
