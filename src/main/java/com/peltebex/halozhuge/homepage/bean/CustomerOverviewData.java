/*
 * Stores customer counts per status as six int fields; each is zero unless a value is assigned.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;

public class CustomerOverviewData implements Serializable {

    /**
     * status4 : 100
     * status3 : 111
     * status1 : 11
     * status2 : 11
     */
    public int status6;
    public int status1;
    public int status2;
    public int status3;
    public int status4;
    public int status7;
}
