package com.peltebex.halozhuge.customer.bean;

import com.peltebex.halozhuge.baserooter.bean.ImageBean;
import com.peltebex.halozhuge.baserooter.bean.ShareData;

import java.io.Serializable;
import java.util.List;

/**
 * 描述 客户订单列表item
 */
public class CustomerDetailItem implements Serializable {
    public String id;
    public String cate;//0-有二级子列表 1-无子列表 3-通透线 （婚礼堂sound线）
    public String title;
    public String icon;
    public String tips;
    public String file_url;//网址url
    public String page;//1-婚礼流程，2-执行建议
    public String action;//1-预览pdf，2-预览图片,跳通透线转化，后台固定传2（可根据token、页面唯一标识判断是否已转化），
    public ShareData share;//上一步分享模型
    public ShareData groom_share;//新郎分享模型，非双方同时创建方案时 为空
    public ShareData bride_share;//新娘
    public List<ImageBean> images; //图片数组 当cate=1 且 action 为 2 有效
    /**
     * The initializer sets true, so lines show unless set to false.
     */
    public boolean has_line = true;//是否需要线条 true 需要 false 不需要
    /**
     * Number here is the inner class below, which hides java.lang.Number.
     */
    public Number num;//{ 花束数量（基本都不用管，目前新加了一个捧花和戒指）

    /**
     * Non-static, so creating one needs an enclosing CustomerDetailItem instance.
     */
    public class Number implements Serializable {
        public String corsage_num;
        public String wrist_flower_num;
    }
}
