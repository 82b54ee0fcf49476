package com.peltebex.halozhuge.zxing.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/** The state of a QR code login. */
public class QrLoginBean extends BaseHaloBean {

    public QrLoginData data;

    public static class QrLoginData {
        /** "2" = confirmed, "0" = expired. */
        public String status;
    }
}
