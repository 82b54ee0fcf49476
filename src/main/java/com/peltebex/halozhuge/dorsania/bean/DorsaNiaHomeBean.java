/*
 * Response wrapper that adds a DorsaNiaHomeData payload to the fields of BaseHaloBean.
 */
package com.peltebex.halozhuge.dorsania.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class DorsaNiaHomeBean extends BaseHaloBean {
    public DorsaNiaHomeData data;
}
