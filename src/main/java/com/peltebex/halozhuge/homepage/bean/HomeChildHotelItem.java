/*
 * Describes one hotel shown under a home section: id, name, cover, cooperation level, type and
 * share data.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.halozhuge.baserooter.bean.ShareData;

import java.io.Serializable;

public class HomeChildHotelItem implements Serializable {

    /**
     * id : 1
     * name : 维也纳酒店
     * cooperation_level : 4
     * type : 3
     */

    public String id;
    public String name;
    public String cover;
    public String cooperation_level;
    public String type;

    public ShareData share;

}
