/*
 * Describes a selectable proposal upload entry for a hall: id, name, hotel name, hall type, sell
 * price, destination code and its images.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;

import java.io.Serializable;
import java.util.List;

public class ProposalCreateUploadItem extends BaseSelectBean implements Serializable {
    public String id;
    public String name;
    public String hotel_name;
    public String hall_type;
    public String sell_price;

    public String destination_code;
    public List<ProposalImageItem> images;
}
