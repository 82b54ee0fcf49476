/*
 * Holds a payment result as a return code and info text; the constructor's ret argument is stored
 * in iRet.
 */
package com.peltebex.halozhuge.baserooter.webview.bean;

import java.io.Serializable;

public class PayResultBean implements Serializable {
    public String iRet;
    public String info;

    public PayResultBean(String ret, String info) {
        this.iRet = ret;
        this.info = info;
    }
}
