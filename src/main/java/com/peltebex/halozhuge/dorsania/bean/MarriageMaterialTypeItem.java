/*
 * Serializable titled group that holds a list of MarriageMaterialItem categories.
 */
package com.peltebex.halozhuge.dorsania.bean;

import java.io.Serializable;
import java.util.List;

public class MarriageMaterialTypeItem implements Serializable {
    public List<MarriageMaterialItem> cate_name_arr;
    public String title;
}
