/*
 * Payment record as plain string fields: amount, pay time, customer contact details and status,
 * plus links to the chance, transaction and expo ids. Nothing here is parsed or checked.
 */
package com.peltebex.halozhuge.execute.weddingexpo.bean;

import java.io.Serializable;

public class GiftVerificationPayment implements Serializable {

    public String user_name;
    public String type;
    public String amount;
    public String is_exchange;
    public String pay_time;
    public String customer_name;
    public String customer_phone;
    public String customer_wechat;
    public String status;
    public String chance_id;
    public String transaction_id;
    public String wedding_expo_id;

}
