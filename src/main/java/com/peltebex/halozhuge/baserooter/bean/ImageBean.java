/*
 * Serializable image record with height, width, id, type, description, several source path or URL
 * variants, a record id and a list of image strings.
 */
package com.peltebex.halozhuge.baserooter.bean;

import java.io.Serializable;
import java.util.List;

public class ImageBean implements Serializable {
    public String height;
    public String width;
    public String id;
    public String type;
    public String desc;
    public String src;
    public String src_small;
    public String src_image;
    public String src_url;
    public String path;
    public String record_id;
    public List<String> imgs;
}
