/*
 * Serializable list item for more proposal places, holding one string flag.
 */
package com.peltebex.halozhuge.homepage.binder;

import java.io.Serializable;

public class ProposalPlaceMoreItem implements Serializable {
    // 是否显示空页面
    public String isShowEmpty;
}
