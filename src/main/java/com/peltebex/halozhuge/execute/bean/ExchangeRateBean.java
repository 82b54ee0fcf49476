/*
 * Response wrapper whose data carries exchange-rate help data.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 汇率帮助
 */
public class ExchangeRateBean extends BaseHaloBean {
    public ExchangeRateData data;
}
