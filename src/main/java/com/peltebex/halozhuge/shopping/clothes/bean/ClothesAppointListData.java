/*
 * Serializable appointment summary with int counts, a display text, time slots as
 * ClothesAppointListItem entries and a UserBean list.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import com.peltebex.halozhuge.baserooter.login.bean.UserBean;

import java.io.Serializable;
import java.util.List;

public class ClothesAppointListData implements Serializable {

    public int duty_num;
    public String num_text;
    public int total;
    public List<ClothesAppointListItem> time_list;
    public List<UserBean> users;
}
