/*
 * A titled table of channel rows with up to four column headings and a selector built from
 * CommonData options. column1_title to column4_title label the column1_value to column4_value
 * cells of each ChannelOrderItem row.
 */
package com.peltebex.halozhuge.statistics.bean;

import com.peltebex.hlpickview.CommonData;

import java.io.Serializable;
import java.util.List;

public class ChannelOrderData implements Serializable {
    public String title;
    public String column1_title;
    public String column2_title;
    public String column3_title;
    public String column4_title;
    /**
     * Starts as true, so the selector counts as shown unless something sets it to false.
     */
    public boolean show_select = true;
    public List<CommonData> select_list;
    public CommonData select_data;
    public List<ChannelOrderItem> list;
}
