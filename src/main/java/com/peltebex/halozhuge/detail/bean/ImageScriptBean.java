/*
 * Carries an ImageScriptData payload in data, extending BaseHaloBean.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

//创建剧本图
public class ImageScriptBean extends BaseHaloBean {
    public ImageScriptData data;
}
