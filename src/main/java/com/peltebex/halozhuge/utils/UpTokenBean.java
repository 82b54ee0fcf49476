/*
 * Bean extending BaseHaloBean whose data holds two token strings in a nested serializable class.
 */
package com.peltebex.halozhuge.utils;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.io.Serializable;

public class UpTokenBean extends BaseHaloBean {
    public UpTokenData data;


    public static class UpTokenData implements Serializable {
        public String token;
        public String qiniu_token;
    }
}
