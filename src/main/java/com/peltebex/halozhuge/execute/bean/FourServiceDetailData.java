/*
 * Holds one four-services provider detail: profile text, type and ownership flags, scores and
 * counts as strings, cover, share data, a case list and tags.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.halozhuge.baserooter.bean.ShareData;

import java.io.Serializable;
import java.util.List;

/**
 * 四大服务详情
 */
public class FourServiceDetailData implements Serializable {
    public String id;
    public String title;
    public String intro;
    public String name;
    public String type;
    public String is_recommend;
    public String user_uuid;
    public String is_self;
    public String groom_avg_score;
    public String bride_avg_score;
    public String groom_score_num;
    public String bride_score_num;
    public String order_num;
    public String service_days;
    public String cover;
    public ShareData share;
    /**
     * Cases shown for this detail, each with its own images and videos.
     */
    public List<FourServiceCasesItem> list;
    public List<String> tag;
}
