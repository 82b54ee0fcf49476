/*
 * A single DkpItem record in which every field, including id and point, is a raw string.
 */
package com.peltebex.halozhuge.tool.bean;

import java.io.Serializable;

public class DkpItem implements Serializable {


    public String id;
    public String chance_id;
    public String time;
    public String type;
    public String title;

    public String point;
    public String content;
}
