/*
 * Serializable image record with size, address, type and tag; the auto-play flag defaults to
 * false.
 */
package com.peltebex.halozhuge.detail.service.bean;

import java.io.Serializable;

public class ImageFirstItem implements Serializable {
    public int height;
    public int width;
    public String url;
    public String path;
    public String type;
    public String tag;
    public boolean need_auto_play = false;
}
