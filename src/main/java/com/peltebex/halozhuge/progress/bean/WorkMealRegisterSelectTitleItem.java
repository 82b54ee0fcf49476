/*
 * Option group naming a field, whether it is required as a String flag, and its
 * WorkMealRegisterSelectItem choices, as shown in the sample.
 */
package com.peltebex.halozhuge.progress.bean;

import java.io.Serializable;
import java.util.List;

public class WorkMealRegisterSelectTitleItem implements Serializable {
    /**
     * field : numbers
     * is_required : 1
     * list : [{"label":"1+0","value":"1,0","is_enable":"1"}]
     */

    public String field;
    public String is_required;
    public List<WorkMealRegisterSelectItem> list;
}
