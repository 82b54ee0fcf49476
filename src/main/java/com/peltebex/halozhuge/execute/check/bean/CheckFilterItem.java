/*
 * A CheckFilterData list element that extends BaseSelectBean and adds four string fields, each
 * null until set.
 */
package com.peltebex.halozhuge.execute.check.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;

import java.io.Serializable;

public class CheckFilterItem extends BaseSelectBean implements Serializable {

    public String value;

    public String label;

    public String alias_name;
    public String name;

}
