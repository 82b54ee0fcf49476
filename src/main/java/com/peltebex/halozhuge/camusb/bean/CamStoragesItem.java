/*
 * Describes one camera storage by numeric id, name and format code, all set once through the
 * constructor.
 */
package com.peltebex.halozhuge.camusb.bean;

import java.io.Serializable;

public class CamStoragesItem implements Serializable {

    public int id;
    public String name;
    public int format;

    public CamStoragesItem(int id, String name, int format) {
        this.id = id;
        this.name = name;
        this.format = format;
    }
}
