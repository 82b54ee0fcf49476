/*
 * Serializable id and name pair; the constructor stores both arguments as given, without any
 * checks.
 */
package com.peltebex.halozhuge.progress.bean;

import java.io.Serializable;

public class ExternalUserItem implements Serializable {
    public String id;
    public String name;

    public ExternalUserItem(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
