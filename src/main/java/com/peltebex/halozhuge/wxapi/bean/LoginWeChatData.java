/*
 * Pairs the app user's login data with the WeChat profile from one login; serializable.
 */
package com.peltebex.halozhuge.wxapi.bean;

import com.peltebex.halozhuge.baserooter.login.bean.UserLoginData;

import java.io.Serializable;

public class LoginWeChatData implements Serializable {
    //用户信息
    public UserLoginData user_info;
    //微信信息
    public WeChatData wechat_info;

}
