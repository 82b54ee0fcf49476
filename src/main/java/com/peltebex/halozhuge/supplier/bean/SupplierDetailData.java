/*
 * Holds a supplier's id and name with the list of its cases.
 */
package com.peltebex.halozhuge.supplier.bean;

import java.io.Serializable;
import java.util.List;

public class SupplierDetailData implements Serializable {
    public String id;
    public String name;
    public List<SupplierCaseItem> list;
}
