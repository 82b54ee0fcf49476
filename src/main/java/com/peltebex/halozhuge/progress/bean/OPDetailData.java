/*
 * Progress detail header with title, subtitle, string flags and the ordered list of message items.
 */
package com.peltebex.halozhuge.progress.bean;

import java.io.Serializable;
import java.util.List;

public class OPDetailData implements Serializable {

    public String title;
    public String subtitle;
    public String is_order_member;
    public String is_top;//是否置顶  是的话就有选项
    public List<OPDataItem> messages;

}
