package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Tree node: child holds sub-options of the same type.
 */
public class OrderRiskWarningDetailItem implements Serializable {
    /**
     * Starts false on every new instance.
     */
    public boolean is_select = false;
    public String is_enable;//是否可选 1是 0否
    public String is_mul;//是否多选 1是 0否
    public String is_last;//是否最后一个 1是 0否
    /**
     * Text flag; "1" means the item is already counted in the overall score.
     */
    public String is_deducted;//是否已综合计算 1是 0否
    public String id;
    public String title;
    public String score;
    public String date;
    public List<OrderRiskWarningDetailItem> child;
    public String user_name;
    public String user_avatar;
    public String remark;
}
