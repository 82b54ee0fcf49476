/*
 * Serializable payment result holding a QR link, a payment value and a pay number, all as strings.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import java.io.Serializable;

public class ConfirmOrderData implements Serializable {

    public String pay_qr_url;
    public String payment;
    public String pay_no;
}
