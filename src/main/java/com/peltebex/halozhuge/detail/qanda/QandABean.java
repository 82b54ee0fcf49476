/*
 * Response wrapper whose data field carries the questionnaire payload.
 */
package com.peltebex.halozhuge.detail.qanda;

import com.peltebex.hlokhttp.BaseHaloBean;

public class QandABean extends BaseHaloBean {

    public QandAData data;
}
