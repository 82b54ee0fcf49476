/*
 * Groups CheckFilterItem entries under a title and a label, and keeps field and filed as two
 * separate strings.
 */
package com.peltebex.halozhuge.execute.check.bean;

import java.io.Serializable;
import java.util.List;

public class CheckFilterData implements Serializable{

    public String field;
    public String filed;
    public List<CheckFilterItem> list;
    public String title;
    public String label;

}
