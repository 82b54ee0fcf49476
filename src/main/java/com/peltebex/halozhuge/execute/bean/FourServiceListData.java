/*
 * Payload with four-service entries plus a total count.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 四大服务
 */
public class FourServiceListData implements Serializable {
    public List<FourServiceListItem> list;
    public int total;
}
