/*
 * Nests filter data three deep: a top item holds hotels, each hotel holds halls and a pivot
 * pairing a hotel id with an area id. HomePageActivity copies only ids and names of the three
 * levels into FilterTypeItem nodes.
 */
package com.peltebex.halozhuge.timepage.bean;

import java.io.Serializable;
import java.util.List;

public class FilterHotelItem implements Serializable {
    public String id;
    public String name;
    public List<HotelBean> hotel;

    public static class HotelBean implements Serializable {
        public String id;
        public String name;
        public PivotBean pivot;
        public List<HallBean> hall;

        /**
         * Not read when the filter tree is built.
         */
        public static class PivotBean implements Serializable {
            public String hotel_id;
            public String area_id;
        }

        public static class HallBean implements Serializable {
            public String id;
            public String name;
            public String hotel_id;
        }
    }
}
