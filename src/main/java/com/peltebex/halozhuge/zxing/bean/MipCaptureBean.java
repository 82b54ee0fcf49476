package com.peltebex.halozhuge.zxing.bean;

/** What a scanned login QR code holds: the token of the computer's login session. */
public class MipCaptureBean {

    public String lg_token;
}
