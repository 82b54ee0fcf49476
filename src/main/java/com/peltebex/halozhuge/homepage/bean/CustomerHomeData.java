/*
 * Holds the customer home payload as a list of CustomerHomeItem entries plus an int total.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;
import java.util.List;

public class CustomerHomeData implements Serializable {

    public List<CustomerHomeItem> list;
    /**
     * total : 100
     */

    public int total;

}
