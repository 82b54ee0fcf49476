/*
 * Holds the progress home payload: order counts as strings, message counts as ints, and a list of
 * ProgressHomeItem entries.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;
import java.util.List;

public class ProgressHomeData implements Serializable {

    public String total_order_num;//全部
    public String my_order_num;//我的
    public int new_num;//新消息数量
    public int total;//总消息数量

    public List<ProgressHomeItem> list;


}
