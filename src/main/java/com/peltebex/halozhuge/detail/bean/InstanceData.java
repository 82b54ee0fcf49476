/*
 * Holds the instance list as InstanceItem entries.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;
import java.util.List;

//用户实例
public class InstanceData implements Serializable {

    public List<InstanceItem> list;

}
