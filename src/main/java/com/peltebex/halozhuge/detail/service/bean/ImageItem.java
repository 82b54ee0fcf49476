/*
 * Holds the same fields as ImageFirstItem plus a title; ServiceInfoItem keeps three lists of
 * these.
 */
package com.peltebex.halozhuge.detail.service.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public int height;
    public int width;
    public String url;
    public String path;
    public String type;
    public String tag;
    public boolean need_auto_play = false;
    public String title;
}
