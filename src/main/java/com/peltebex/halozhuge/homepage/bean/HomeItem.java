/*
 * Describes one home section with a position, id, title and subtitle, plus its hotel entries in
 * record.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;
import java.util.List;

public class HomeItem implements Serializable {

    /**
     * position : 1
     * id : 1
     * title : 婚礼热推
     * subtitle : 参加一场场对比 每一场都有惊喜
     */

    public String position;
    public String id;
    public String title;
    public String subtitle;
    public List<HomeChildHotelItem> record;

}
