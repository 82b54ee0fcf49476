/*
 * Holds a ShareData object and the share url, and extends BaseHaloBean instead of declaring
 * Serializable itself.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.hlokhttp.BaseHaloBean;

//创建剧本图
public class ImageScriptData extends BaseHaloBean {

    public ShareData share;//json,share对象，用于分享
    public String url;//分享的地址，参数用?来连接id=1&…

}
