/*
 * Pairs a city value with a name, both held as strings.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

public class WeatherCityItem implements Serializable {
    public String city;
    public String name;
}
