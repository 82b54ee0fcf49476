/*
 * Serializable holder for two strings, status and close_info, with no logic.
 */
package com.peltebex.halozhuge.usercenter.bean;

import java.io.Serializable;

public class OnlineData implements Serializable {
    public String status;
    public String close_info;
}
