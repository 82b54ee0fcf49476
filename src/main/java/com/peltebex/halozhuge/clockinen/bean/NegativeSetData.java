/*
 * Result payload that holds one count, wrong_num, as a string.
 */
package com.peltebex.halozhuge.clockinen.bean;

import java.io.Serializable;

public class NegativeSetData implements Serializable {
    public String wrong_num; // 错误数
}
