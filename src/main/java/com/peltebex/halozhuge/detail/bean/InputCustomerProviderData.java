/*
 * Holds one referrer's name and phone number, both as Strings.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;

//填写客户信息
public class InputCustomerProviderData implements Serializable {

    public String from_user_name;//推荐人姓名
    public String from_user_phone;//推荐人电话

}
