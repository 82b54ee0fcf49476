/*
 * Video list entry that extends VideoListBaseItem with size, address, type, tag, an auto-play flag
 * that defaults to false, and a current playback position.
 */
package com.peltebex.halozhuge.detail.service.bean;

import com.peltebex.halozhuge.detail.bean.VideoListBaseItem;

public class ServiceDetailVideoItem extends VideoListBaseItem {
    public int height;
    public int width;
    public String url;
    public String path;
    public String type;
    public String tag;
    public boolean need_auto_play = false;
    public int currentPosition ;
}
