/*
 * Serializable risk payload holding only the list of risk items.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;
import java.util.List;

public class RiskData implements Serializable {
    public List<RiskItem> list;
}
