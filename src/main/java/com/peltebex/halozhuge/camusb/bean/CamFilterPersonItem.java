/*
 * Serializable record of one person entry, holding identifier, avatar and name strings.
 */
package com.peltebex.halozhuge.camusb.bean;

import java.io.Serializable;

public class CamFilterPersonItem implements Serializable {
    public String uuid;
    public String avatar;
    public String name;
}
