/*
 * Response bean whose data block holds a total count and a list of ValroVelItem groups, each with
 * its own content entries.
 */
package com.peltebex.halozhuge.execute.valrovel.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.io.Serializable;
import java.util.List;

/**
 * 质检打卡
 */
public class ValroVelBean extends BaseHaloBean {
    public ValroVelData data;

    public class ValroVelData implements Serializable {
        public int total;
        public List<ValroVelItem> list;
    }
}
