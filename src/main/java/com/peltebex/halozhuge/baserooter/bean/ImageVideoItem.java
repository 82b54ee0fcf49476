/*
 * Selectable image or video entry that tracks local, online and post-upload paths, the picker's
 * LocalMedia, pixel size, duration, a sort key and whether it came from the network.
 */
package com.peltebex.halozhuge.baserooter.bean;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;

public class ImageVideoItem extends BaseSelectBean implements Serializable {

    //本地路径
    public String path;
    //在线路径
    public String path_url;
    //远程路径（上传之后才有的）
    public String up_path;
    //视频还是图片
    public String pic_type;
    public String real_path;
    //本地图片类
    public LocalMedia localMedia;
    //    自己的属性值
    public int height, width;
    public long duration;
    //    控制顺序
    public int sort;
    //    是否是从网络上拿下来的视频/照片，来对应保存数据
    public boolean isFromNet;
}
