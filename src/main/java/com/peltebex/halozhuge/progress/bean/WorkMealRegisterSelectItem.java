/*
 * One selectable option; in the sample, label and value carry the same two numbers with different
 * separators.
 */
package com.peltebex.halozhuge.progress.bean;

import java.io.Serializable;

public class WorkMealRegisterSelectItem implements Serializable {
    /**
     * label : 1+0
     * value : 1,0
     * is_enable : 1
     */

    public String label;
    public String value;
    public String is_enable;
}
