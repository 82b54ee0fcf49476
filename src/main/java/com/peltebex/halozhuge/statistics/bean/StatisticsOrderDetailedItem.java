/*
 * One labelled value row with a colour and a string bold flag; attach can carry a second label and
 * value pair in the inner AttachItem.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;

public class StatisticsOrderDetailedItem implements Serializable {

    public String value;
    public String label;
    public String color;
    public AttachItem attach;
    public String bold;

    public class AttachItem implements Serializable {

        public String label;
        public String value;
    }
}
