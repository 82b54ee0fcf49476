/*
 * Adds a data field carrying the weather URL to BaseHaloBean.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/***
 * 天气链接
 * ***/

public class WeatherBean extends BaseHaloBean {

    public WeatherData data;
}
