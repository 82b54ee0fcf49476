package com.peltebex.halozhuge.progress.bean;

/**
 * An uploaded image: its url path and size as the upload reply gives them.
 */
public class ImageItem {

    public String path;
    public String width;
    public String height;
}
