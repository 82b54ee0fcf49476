/*
 * One gift entry: a stock count kept as a string, plus cover, title and id.
 */
package com.peltebex.halozhuge.execute.weddingexpo.bean;

import java.io.Serializable;

public class GiftVerificationGiftItem implements Serializable {
    public String stock_num;
    public String cover;
    public String title;
    public String id;
}
