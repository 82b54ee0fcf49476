package com.peltebex.halozhuge.execute.bean;

import com.peltebex.halozhuge.baserooter.bean.ShareData;

import java.io.Serializable;
import java.util.List;

/**
 * Service item as received. Scores and counts are strings and must be parsed before any
 * arithmetic.
 */
public class FourServiceListItem implements Serializable {
    public String id;
    public String type;
    public String name;//项目名称
    public String cover;//封面
    public ShareData share;//分享
    public String user_uuid;//人员id
    /**
     * Flag compared as text: "1" means already rated, "0" means not.
     */
    public String is_self;//是否已被评价 1是 0否
    public String is_recommend;//是否推荐给分公司 0否 1是
    public String bride_avg_score;//新娘平均评分
    public String bride_score_num;//新娘评分人数
    public String groom_avg_score;//新郎平均评分
    public String groom_score_num;//新郎评分人数
    public List<String> tag;//评价标签名
    public String order_num;//下单数量
}
