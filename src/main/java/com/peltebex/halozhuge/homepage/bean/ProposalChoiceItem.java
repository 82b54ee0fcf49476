/*
 * Describes one selectable proposal option with display fields and flags. Its list field holds
 * child options of the same type, so options can nest to any depth.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;

import java.io.Serializable;
import java.util.List;

public class ProposalChoiceItem extends BaseSelectBean implements Serializable {

    public String title;
    public String value;
    public String type;
    public String subtitle;
    public String label;
    public String is_enable;
    public boolean is_single;//是否能单选
    public boolean isCanChoice;
    public String pre_step_type;//所在的类型
    public String destination_code;//酒店类型

    /**
     * Only these three constructors are declared, so the class has no no-arg constructor. Each
     * sets value and title, and fields that are not passed keep Java defaults of null or false.
     */
    public ProposalChoiceItem(String value, String title) {
        this.value = value;
        this.title = title;
    }

    /**
     * Same as the two-argument form, but also sets is_enable as a string.
     */
    public ProposalChoiceItem(String value, String title, String is_enable) {
        this.value = value;
        this.title = title;
        this.is_enable = is_enable;
    }

    /**
     * Same as the two-argument form, but also sets the boolean is_single.
     */
    public ProposalChoiceItem(String value, String title, boolean is_single) {
        this.value = value;
        this.title = title;
        this.is_single = is_single;
    }


    /**
     * Declared after the constructors and never set by them, so it stays null until assigned.
     */
    public List<ProposalChoiceItem> list;
}
