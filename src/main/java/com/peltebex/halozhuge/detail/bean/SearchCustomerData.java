/*
 * One page of SearchCustomerItem results; total is a separate integer and is not derived from the
 * list size.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;
import java.util.List;

public class SearchCustomerData implements Serializable {
    public List<SearchCustomerItem> list;
    public int total;
}
