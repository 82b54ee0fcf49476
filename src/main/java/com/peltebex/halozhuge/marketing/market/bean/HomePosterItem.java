/*
 * A serializable poster entry holding only id, cover and title strings.
 */
package com.peltebex.halozhuge.marketing.market.bean;

import java.io.Serializable;

public class HomePosterItem implements Serializable {
    public String id;
    public String cover;
    public String title;
}
