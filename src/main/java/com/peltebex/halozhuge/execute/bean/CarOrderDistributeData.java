/*
 * Trip counts split by owner type: staff, customer and supplier.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

/**
 * 附加属性
 */
public class CarOrderDistributeData implements Serializable {
    public int staff;//	员工行程数
    public int customer;//	客户行程数
    public int supplier;//	供应商行程数
}
