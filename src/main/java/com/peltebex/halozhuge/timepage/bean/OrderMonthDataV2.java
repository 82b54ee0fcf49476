/*
 * Holds the list of date groups for the second form of the month order response.
 */
package com.peltebex.halozhuge.timepage.bean;

import java.io.Serializable;
import java.util.List;

public class OrderMonthDataV2 implements Serializable {
    public List<OrderMonthDataTypeV2> list;
}
