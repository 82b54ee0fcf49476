/*
 * A plain serializable holder of public fields for share or forward content (type, id, text,
 * cover, record id, image lists), with check_wechat_version starting at "1" and no behaviour.
 */
package com.peltebex.halozhuge.utils.bean;

import com.peltebex.halozhuge.baserooter.bean.ImageBean;

import java.io.Serializable;
import java.util.List;

//微信、朋友圈、链接（微信、朋友圈）
//转发（微信、朋友圈）
public class BaseShareForWardBean implements Serializable {

      public String type; //类型
      public String id; //ID
      public String text; //内容
      public String cover; //封面缩略图
      public String check_wechat_version="1";
      public String record_id;
      public List<ImageBean> images;//	分享的图片合集
      public List<String> images_real;
      public String init_images;//一开始的图片资源

}
