/*
 * Verification code response: a BaseHaloBean whose data holds the code string.
 */
package com.peltebex.halozhuge.baserooter.login.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.io.Serializable;

/**
 * 验证码
 */
public class VerCodeBean extends BaseHaloBean {
    public VerCodeData data;

    public class VerCodeData implements Serializable {
        public String code;//验证码
    }
}
