/*
 * List of option groups, each a WorkMealRegisterSelectTitleItem with its own option list.
 */
package com.peltebex.halozhuge.progress.bean;

import java.io.Serializable;
import java.util.List;

/**
 * order/signup/form_conditions
 */
public class WorkMealRegisterSelectData implements Serializable {
    public List<WorkMealRegisterSelectTitleItem> list;
}
