/*
 * Holds just an id, wrapped in the nested StatusItem under data, beside the fields BaseHaloBean
 * has.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.io.Serializable;

public class IntelligentOrderMatchingStatusBean extends BaseHaloBean {
    public StatusItem data;

    public static class StatusItem implements Serializable{
        public String id;
    }
}
