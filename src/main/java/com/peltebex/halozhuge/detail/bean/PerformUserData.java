/*
 * Holds the executor list as PerformUserItem entries.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;
import java.util.List;

//执行人
public class PerformUserData implements Serializable {

    public List<PerformUserItem> list;//列表

}
