/*
 * Extends BaseHaloBean with one field holding a FavorableCommentData payload.
 */
package com.peltebex.halozhuge.tool.favorablecom.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class FavorableCommentBean extends BaseHaloBean {

    public FavorableCommentData data;
}
