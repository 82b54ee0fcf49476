/*
 * Holds only the weather page URL as a string.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

public class WeatherData implements Serializable {
    public String url;
}
