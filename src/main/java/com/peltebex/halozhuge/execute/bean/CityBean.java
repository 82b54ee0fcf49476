/*
 * Plain city record of id, name, title and value strings, built either empty or with all four
 * fields at once.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

public class CityBean implements Serializable {
    public String id;
    public String name;
    public String title;
    public String value;

    /**
     * Argument order is name, title, value, id, unlike the field order; since all four are
     * strings, swapped arguments still compile.
     */
    public CityBean(String name, String title, String value, String id) {
        this.name = name;
        this.title = title;
        this.value = value;
        this.id = id;
    }

    public CityBean() {
    }
}
