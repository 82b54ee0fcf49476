package com.peltebex.halozhuge.wxapi.bean;

import java.io.Serializable;

/**
 * 微信登录bean
 */

public class WeChatData implements Serializable {
    /**
     * 微信id
     */
    public String openid;
    /**
     * 微信名称
     */
    public String nickname;
    /**
     * 微信头像
     */
    public String avatar;
    /**
     * 微信union_id
     */
    public String unionid;

}
