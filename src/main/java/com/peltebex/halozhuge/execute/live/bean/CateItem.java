/*
 * One category entry: value is what gets submitted as image_cate, and label is what the picker
 * shows.
 */
package com.peltebex.halozhuge.execute.live.bean;

import java.io.Serializable;

public class CateItem implements Serializable {
    public String value;
    public String label;
    public int total;

}
