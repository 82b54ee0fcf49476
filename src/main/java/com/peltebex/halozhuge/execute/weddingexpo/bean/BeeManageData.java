/*
 * Payload holding the list of BeeManageItem rows plus the is_auth string.
 */
package com.peltebex.halozhuge.execute.weddingexpo.bean;

import java.io.Serializable;
import java.util.List;

public class BeeManageData implements Serializable {

    public List<BeeManageItem> list;
    public String is_auth;

}
