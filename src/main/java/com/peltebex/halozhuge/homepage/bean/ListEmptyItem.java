/*
 * Represents a list placeholder row with a color string and an int height, both supplied to the
 * constructor.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;

public class ListEmptyItem implements Serializable {
    public String color;
    public int height;

    public ListEmptyItem(String color, int height) {
        this.color = color;
        this.height = height;
    }
}
