/*
 * One offline site of a hotel: its names and cover, the owning hotel and hotel_id, a package, and
 * its site categories grouped in left_list.
 */
package com.peltebex.halozhuge.execute.abroad.bean;

import java.io.Serializable;
import java.util.List;

//海外酒店线下场地
public class AbroadHotelSiteData implements Serializable {
    public String id;
    public String name;
    public String english_name;
    public String cover;
    public AbroadHotelItem hotel;
    public HotelDetailHallProposalItem foreign_package;
    public List<AbroadHotelSiteTypeItem> left_list;

    public String hotel_id;

}
