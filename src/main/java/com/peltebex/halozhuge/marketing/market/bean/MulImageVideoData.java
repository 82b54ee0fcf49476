/*
 * A serializable page of MulIMageVideoItem entries with an int total.
 */
package com.peltebex.halozhuge.marketing.market.bean;

import java.io.Serializable;
import java.util.List;

public class MulImageVideoData implements Serializable {
    public int total;
    public List<MulIMageVideoItem> list;
}
