/*
 * One country or rate entry with code, name, amount and icon, all strings, plus a to code used for
 * lookup.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

/**
 * 汇率帮助
 */
public class ExchangeRateItem implements Serializable {
    public String code;
    //汇率
    public String name;
    //euro等
    public String amount;
    //汇率数字
    public String icon;
    //图片
    public String to;//点击标识-》对应country中数组中的code
}
