/*
 * Holds one case review: ids, role, after-check and event text, on-spot notes, an image list and
 * the order summary.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 案例复盘-详情
 */
public class CaseReviewDetailData implements Serializable {
    public String id;
    public String chance_id;
    public String travel_order_id;
    public String role_name;
    public String after_check;
    public String event_record;
    public String on_spot;
    /**
     * Typed as CaseReviewListItem.Order, not the nested Order class declared in this file.
     */
    public CaseReviewListItem.Order order;
    public List<String> images;

    public static class Order implements Serializable {
        public String id;
        public String customer_name;
        public String hotel_name;
        public String date;
    }
}
