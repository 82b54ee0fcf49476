/*
 * Per-user row inside a type group: user, table name and gift count, all as strings.
 */
package com.peltebex.halozhuge.execute.weddingexpo.bean;

import java.io.Serializable;

public class GiftVerificationSaleItem implements Serializable {
    public String user_uuid;
    public String user_name;
    public String table_name;
    public String gift_num;
}
