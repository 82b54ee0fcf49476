/*
 * Adds to BaseHaloBean a data field that is itself a list of WeatherCityItem, not a
 * WeatherCityData.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

/***
 * 天气城市
 * ***/

public class WeatherCityBean extends BaseHaloBean {

    public List<WeatherCityItem> data;
}
