/*
 * Serializable payload holding the banner list that AdviseBean carries.
 */
package com.peltebex.halozhuge.detail.service.bean;

import java.io.Serializable;
import java.util.List;

import library.bean.BannerItem;

public class AdviseData implements Serializable {
    public List<BannerItem> list;
}
