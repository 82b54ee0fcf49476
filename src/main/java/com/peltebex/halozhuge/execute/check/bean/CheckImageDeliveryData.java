/*
 * Holds CheckImageDeliveryItem entries, an int total that is 0 when unset, and a separate
 * CheckVideoOtherItem list.
 */
package com.peltebex.halozhuge.execute.check.bean;

import java.io.Serializable;
import java.util.List;

public class CheckImageDeliveryData implements Serializable{

    public List<CheckImageDeliveryItem> list;
    public int total;
    public List<CheckVideoOtherItem> other_video_list;

}
