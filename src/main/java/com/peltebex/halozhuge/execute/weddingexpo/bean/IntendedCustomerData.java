/*
 * Payload naming one user by uuid and name, with a qrcode string and a list of records.
 */
package com.peltebex.halozhuge.execute.weddingexpo.bean;

import java.io.Serializable;
import java.util.List;

public class IntendedCustomerData implements Serializable {
    public String user_uuid;
    public String user_name;
    public String qrcode;
    public List<IntendedCustomerItem> list;
}
