/*
 * A serializable group with name, value and field strings plus a list of FilterTypeItem entries.
 */
package com.peltebex.halozhuge.marketing.market.bean;

import java.io.Serializable;
import java.util.List;

public class FilterTypeData implements Serializable {
    public String name;
    public String value;
    public String field;
    public List<FilterTypeItem> list;
}
