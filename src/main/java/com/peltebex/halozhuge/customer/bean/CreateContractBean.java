/*
 * Response wrapper extending BaseHaloBean whose data field holds the contract-creation result.
 */
package com.peltebex.halozhuge.customer.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * 描述 创建合同
 */
public class CreateContractBean extends BaseHaloBean {
    public CreateContractData data;
}
