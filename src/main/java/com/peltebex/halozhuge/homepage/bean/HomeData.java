/*
 * Wraps the home sections as a single list of HomeItem entries.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;
import java.util.List;

public class HomeData implements Serializable {


    public List<HomeItem> list;


}
