/*
 * Holds WeatherCityItem entries in a list field named list.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

public class WeatherCityData implements Serializable {

    public List<WeatherCityItem> list;
}
