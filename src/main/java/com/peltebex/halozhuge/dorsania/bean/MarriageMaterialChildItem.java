/*
 * Serializable material entry. Every field is a String except option, which is the list of
 * label/value choices offered for the entry.
 */
package com.peltebex.halozhuge.dorsania.bean;

import java.io.Serializable;
import java.util.List;

public class MarriageMaterialChildItem implements Serializable {
    public String area;
    public String cate_name;
    public String deadline_date;
    public String id;
    public List<MarriageMaterIalOptionItem> option;
    public String sort;
    public String status;
    public String step;
    public String subtitle;
    public String title;
}
