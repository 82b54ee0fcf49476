/*
 * Serializable record for one listed file. It holds id, size, status, path, name and cate_name as
 * strings, plus the string is_select and a separate boolean is_selected.
 */
package com.peltebex.halozhuge.clockinen.bean;

import java.io.Serializable;

public class NegativeItem implements Serializable {
    public String id;
    public String width;
    public String height;
    public String status;
    public String path;
    public String file_name;
    public String file_size;
    public String cate_name;
    public String is_select;
    public boolean is_selected;
}
