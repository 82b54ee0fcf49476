/*
 * One row of the script or itinerary form, with a field name, a title and a value.
 */
package com.peltebex.halozhuge.customer.bean;

import com.peltebex.halozhuge.execute.check.bean.AttrBean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述 脚本/行程 item
 */
public class ScriptCreateListItem implements Serializable {
    public String field;
    public String title;
    public String value;
    public String type;//1-文本 2-选择  type=1时，field是表单input的name, value是对应的fieldValue; type=2时，field是跟随选中状态变化的ui元素name，比如箭头是向上还是向下。value没用
    /**
     * Options for the row, one AttrBean each; the meaning of field and value depends on type, as
     * its comment states.
     */
    public List<AttrBean> item;//脚本/行程时用

}
