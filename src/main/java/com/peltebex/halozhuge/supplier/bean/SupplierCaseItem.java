/*
 * Carries one supplier case as parsed from the server: display texts, a recommend flag and owning
 * supplier id as strings, share data, and lists of image and video items.
 */
package com.peltebex.halozhuge.supplier.bean;

import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.hotel.bean.HotelImageItem;
import com.peltebex.halozhuge.hotel.bean.HotelVideoItem;

import java.io.Serializable;
import java.util.List;

public class SupplierCaseItem implements Serializable {
    public String id;
    public String name;
    public String img_subtitle;
    public String subtitle;
    public String is_recommend;
    public String supplier_id;
    public ShareData share;
    /**
     * Images and videos reuse the hotel image and video item types.
     */
    public List<HotelImageItem> images;
    public List<HotelVideoItem> video;
}
