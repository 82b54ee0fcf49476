/*
 * Expo header with its id, title and time, all kept as strings.
 */
package com.peltebex.halozhuge.execute.weddingexpo.bean;

import java.io.Serializable;

public class GiftVerificationExpo implements Serializable {
    public String id;
    public String title;
    public String time;
}
