/*
 * One record tied to a chance id, with images and remark text, creation and update stamps, and
 * both the creating user and the sales user given by uuid and name.
 */
package com.peltebex.halozhuge.execute.weddingexpo.bean;

import java.io.Serializable;

public class IntendedCustomerItem implements Serializable {

    public String id;
    public String chance_id;
    public String images;
    public String remark;
    public String created_at;
    public String updated_at;
    public String create_user_uuid;
    public String create_user_name;
    public String sale_uuid;
    public String sales_name;
}
