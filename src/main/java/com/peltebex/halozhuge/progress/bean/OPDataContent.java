/*
 * Content payload of a progress message, combining image, text, link and selection data with an
 * optional nested ImageTextBean; flags such as is_submit and is_video are Strings, not booleans.
 */
package com.peltebex.halozhuge.progress.bean;

import com.peltebex.halozhuge.execute.check.bean.OriginalSampleImageItem;

import java.io.Serializable;
import java.util.List;

public class OPDataContent implements Serializable {

    public String id;
    public String image;
    public String image_height;
    public String text;
    public String url;
    public String bg_image;
    public String action;//submit 提交   open_url 打开一个网页链接
    public String is_submit;
    /**
     * A single chosen entry, while item and select_item hold lists of the same type.
     */
    public OPDataContentItem select_value;
    public String is_video;
    public String is_submit_other;
    public List<OPDataContentItem> item;
    public List<OPDataContentItem> select_item;
    public List<OriginalSampleImageItem> images;
    public ImageTextBean image_text;
    //晚宴时间
    public String dinner_time;
    public String select_title;//菜单标准提示

}
