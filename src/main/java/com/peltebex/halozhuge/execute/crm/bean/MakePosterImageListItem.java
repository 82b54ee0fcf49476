/*
 * Serializable entry with url, path and work_id strings, integer width and height, and an
 * is_select flag.
 */
package com.peltebex.halozhuge.execute.crm.bean;

import java.io.Serializable;

public class MakePosterImageListItem implements Serializable{

    public String url;
    public String path;
    public String work_id;
    public int height;
    public int width;
    public boolean is_select;
}
