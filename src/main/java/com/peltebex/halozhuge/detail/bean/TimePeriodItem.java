/*
 * A time period identified by its id, with a title.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;

public class TimePeriodItem implements Serializable {
    public String id;
    public String title;
}
