/*
 * A plain, mutable record of public string fields, each null until set. It is Serializable, so any
 * object graph holding it can be written with Java serialization.
 */
package com.peltebex.halozhuge.execute.check.bean;

import java.io.Serializable;

public class AttrBean implements Serializable{
    public String label;
    public String value;
    public String tip ;
    public String field;
    public String type ;
    public String title;

    public String color;
    public String field_type;
    public String is_allow_edit;
    public String grade_type;
    public String score_type;

    public String is_select;


    /**
     * Sets only label and value; tip and every other field stay null.
     */
    public AttrBean(String label, String value) {

        this.label = label;
        this.value = value;
    }

    /**
     * Same as the two-argument form, plus tip.
     */
    public AttrBean(String label, String value, String tip) {
        this.label = label;
        this.value = value;
        this.tip = tip;

    }

    /**
     * Leaves all fields null, for code that fills them after creation.
     */
    public AttrBean() {

    }
}
