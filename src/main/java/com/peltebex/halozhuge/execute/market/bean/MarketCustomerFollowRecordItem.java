/*
 * Serializable record of one customer follow-up entry, holding its ids, author, type and status
 * titles, creation time and content as strings, plus a list of strings and a list of images.
 */
package com.peltebex.halozhuge.execute.market.bean;

import com.peltebex.halozhuge.baserooter.bean.ImageBean;

import java.io.Serializable;
import java.util.List;

public class MarketCustomerFollowRecordItem implements Serializable{
        public String id;
        public String user_name;
        public String chance_id;
        public String type_title;
        public String created_at;
        public String content;
        public String status_title;
        public String num;
        public String scrm_status;
        public List<String> list;
        public String title;
        public List<ImageBean> images;
}
