/*
 * Describes one training entry by id, name, en_name and icon.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

public class TrainListItem implements Serializable{
    public String id;
    public String name;
    public String en_name;
    public String icon;
}
