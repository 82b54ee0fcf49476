/*
 * Result of creating a contract: a msg text and an id, both strings.
 */
package com.peltebex.halozhuge.customer.bean;

import java.io.Serializable;

/**
 * 描述 创建合同data
 */
public class CreateContractData implements Serializable {
    public String msg;
    public String id;
}
