/*
 * Holds one follow-up record for display: titles, time, user, content and status. It also carries
 * a plain string list and ImageBean images, and every scalar field is a String.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.halozhuge.baserooter.bean.ImageBean;

import java.io.Serializable;
import java.util.List;

//客户机会跟进记录
public class CustomerChanceRecordItem implements Serializable {

    public String id;//id
    public String type_title;
    public String created_at;
    public String title;
    public String status_title;
    public String user_name;
    public String num;
    public String content;

    public List<String> list;
    public String proposal_id;
    public String scrm_status;
    public List<ImageBean> images;

}
