/*
 * Response wrapper that adds the user tab payload to the base bean.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class UserTabBean extends BaseHaloBean {
    public UserTabData data;
}
