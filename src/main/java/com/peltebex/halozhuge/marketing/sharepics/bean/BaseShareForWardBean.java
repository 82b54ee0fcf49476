/*
 * Serializable base for share-picture items, holding the image list, text, cover and real image
 * strings, plus the init_images, type and id values passed from the previous page;
 * check_wechat_version defaults to "1" and record_id has no default.
 */
package com.peltebex.halozhuge.marketing.sharepics.bean;

import com.peltebex.halozhuge.baserooter.bean.ImageBean;

import java.io.Serializable;
import java.util.List;

/*************
 * 分享图文所需要实体的基类
 * 本类包含：分享需要，生成图，随机一张内图等基本字段定义
 * 还有上一页面传递过来的必要参数等
 * 特别说明：请务必不要动此类
 * 特别说明：请务必不要动此类
 * 特别说明：请务必不要动此类
 **************/
public class BaseShareForWardBean implements Serializable {
    public String check_wechat_version = "1";
    public List<ImageBean> images;
    public String text;
    public String cover;
    public List<String> images_real;
    public String init_images; //上一个页面传递过来的
    public String type;      //类型  传递过来的
    public String id;        //分享id  传递过来的
    public String record_id;
}
