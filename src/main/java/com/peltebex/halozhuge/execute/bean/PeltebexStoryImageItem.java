/*
 * Image with path, full URL and small path strings, plus an int width and height. It extends
 * BaseHaloBean.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class PeltebexStoryImageItem extends BaseHaloBean {
    public String path;
    public String path_url;
    public String small_path;
    public int width;
    public int height;
}
