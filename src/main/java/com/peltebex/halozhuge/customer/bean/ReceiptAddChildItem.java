/*
 * One child line of a supplementary contract: a title and a subtitle.
 */
package com.peltebex.halozhuge.customer.bean;

import java.io.Serializable;

/**
 * 描述 增补合同子item
 */
public class ReceiptAddChildItem implements Serializable {
    public String title;
    public String subtitle;
}
