/*
 * Groups one payment record, the give-out summary, the expo details and a list of gift items from
 * a single response.
 */
package com.peltebex.halozhuge.execute.weddingexpo.bean;

import java.io.Serializable;
import java.util.List;

public class GiftVerificationData implements Serializable {
    public GiftVerificationPayment payment;
    public GiftVerificationGiveOut gift;
    public GiftVerificationExpo expo;
    public List<GiftVerificationGiftItem> list;
}
