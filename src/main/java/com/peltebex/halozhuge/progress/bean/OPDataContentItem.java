package com.peltebex.halozhuge.progress.bean;

import java.io.Serializable;

/**
 * One type serves both sample shapes above; fields a shape lacks, such as select_id, stay null.
 */
public class OPDataContentItem implements Serializable {

    /**
     * id : 1
     * title : 对添加费用进行说明...说明说明说明说明说明说明添加费用进行说明)
     * label : 费用
     * value : 3000元/年
     */

    /**
     * id : 1
     * title : 标准菜单
     * description :
     * value : 标准菜单说明
     * select_id : 1
     */

    public String id;
    public String title;//标题
    public String label;//标题
    public String value;//文字链接（有些是文字说明）
    public String select_id;
}
