/*
 * Music library payload; list groups tracks by category, one MusicListTypeItem per category.
 */
package com.peltebex.halozhuge.customer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述 音乐库data
 */
public class MusicListData implements Serializable {
    public List<MusicListTypeItem> list;//列表

}
