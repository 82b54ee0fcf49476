/*
 * Serializable bean holding a place entry's title, colour and selection flag.
 */
package com.peltebex.halozhuge.execute.freeride.bean;

import java.io.Serializable;

public class PlaceItem implements Serializable{

    public String title;
    public String color;
    public String is_select;
}
