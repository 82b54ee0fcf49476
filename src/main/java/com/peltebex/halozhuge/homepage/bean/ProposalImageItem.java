/*
 * Describes one proposal image: path, hall and hotel ids, position, and pixel width and height as
 * ints.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;

public class ProposalImageItem implements Serializable {
    public String path;
    public String hall_id;
    public String hall_name;
    public String hotel_id;
    public String position;
    public int width;
    public int height;
}
