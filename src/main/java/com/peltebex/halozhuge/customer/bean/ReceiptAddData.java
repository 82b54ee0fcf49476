/*
 * Supplementary contract list payload; is_create is a string flag kept beside the contract items.
 */
package com.peltebex.halozhuge.customer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述 增补合同data
 */
public class ReceiptAddData implements Serializable {
    public String is_create;
    public List<ReceiptAddItem> list;
}
