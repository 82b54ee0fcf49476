package com.peltebex.hlpickview;

import java.io.Serializable;

/** One option of a picker: an id (usually its position), the name shown and the value sent to the server. */
public class CommonData implements Serializable {

    public long id;
    public String name;
    public String value;

    public CommonData(long id, String name, String value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /** The text a picker wheel shows. */
    @Override
    public String toString() {
        return name == null ? "" : name;
    }
}
