package com.peltebex.halozhuge.baserooter.login.bean;

import library.base.bean.BaseLoginBean;

/**
 * 用户登录
 */
public class UserLoginBean extends BaseLoginBean {
}
