/*
 * Extends BaseHaloBean, carrying VideoDisplayTagData: an is_edit string plus a VideoDisplayTagItem
 * list.
 */
package com.peltebex.halozhuge.execute.check.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class VideoDisplayTagBean extends BaseHaloBean {
    public VideoDisplayTagData data;
}
