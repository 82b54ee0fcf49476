/*
 * Serializable plan payload: id and name are passed on to the guest-photos screen, and each media
 * list decides whether its row on the detail screen is shown.
 */
package com.peltebex.halozhuge.plan.bean;

import com.peltebex.halozhuge.hotel.bean.HotelImageItem;
import com.peltebex.halozhuge.hotel.bean.HotelVideoItem;

import java.io.Serializable;
import java.util.List;

public class PlanDetailData implements Serializable {

	public String id;
	public String name;
	public List<HotelImageItem> freehand_images;
	public List<HotelVideoItem> scene_videos;
	public List<HotelImageItem> scene_images;
	public List<HotelImageItem> poster_images;

}
