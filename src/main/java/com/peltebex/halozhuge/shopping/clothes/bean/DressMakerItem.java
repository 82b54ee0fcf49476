/*
 * Serializable person entry with id, uuid, name, alias_name, avatar and city strings.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import java.io.Serializable;

public class DressMakerItem implements Serializable{

    public String id;
    public String uuid;
    public String name;
    public String alias_name;
    public String avatar;
    public String city;

}
