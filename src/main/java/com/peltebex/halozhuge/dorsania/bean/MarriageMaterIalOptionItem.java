/*
 * Serializable label/value choice whose selected flag is a String, not a boolean.
 */
package com.peltebex.halozhuge.dorsania.bean;

import java.io.Serializable;

public class MarriageMaterIalOptionItem implements Serializable {
    public String label;
    public String value;
    public String selected; // 是否选中
}
