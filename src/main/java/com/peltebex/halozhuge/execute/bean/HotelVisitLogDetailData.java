/*
 * Pairs a title with its list of HotelVisitLogDetailItem label-value rows.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

public class HotelVisitLogDetailData implements Serializable {
    public String title;
    public List<HotelVisitLogDetailItem> list;
}
