/*
 * Login response wrapper; data holds user and WeChat account details.
 */
package com.peltebex.halozhuge.wxapi.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class LoginWeChatBean extends BaseHaloBean {
    //返回数据
    public LoginWeChatData data;
}
