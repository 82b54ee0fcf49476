/*
 * Serializable holder pairing a total count with a list of favorable comment items.
 */
package com.peltebex.halozhuge.tool.favorablecom.bean;

import java.io.Serializable;
import java.util.List;

public class FavorableCommentData implements Serializable {

    public int total;
    public List<FavorableCommentItem> list;
}
