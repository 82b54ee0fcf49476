/*
 * Holds src, type and value strings alongside a status flag, all kept as Strings.
 */
package com.peltebex.halozhuge.manager.bean;

import java.io.Serializable;

public class StartPageData implements Serializable {
    public String src;
    public String type;
    public String value;
    public String status;    // 1：状态表示这个广告有素材，0：是这个广告的没有上传素材
}
