/*
 * Reply of the banner request; data lists the BannerItem entries.
 */
package library.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

/**
 * 广告位接口的回包：data 为广告列表。
 */
public class BannerBean extends BaseHaloBean {

    public List<BannerItem> data;
}
