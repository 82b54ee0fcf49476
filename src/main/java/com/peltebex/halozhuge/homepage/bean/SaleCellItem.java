/*
 * Serializable sales cell: a title, an H5 page URL and an integer src.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;

public class SaleCellItem implements Serializable {

    public String title;
    public String h5_url;
    public int src;
}
