/*
 * Serializable weather entry with an icon string and a title.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;

public class WeatherItem implements Serializable {

    public String icon;
    public String title;
}
