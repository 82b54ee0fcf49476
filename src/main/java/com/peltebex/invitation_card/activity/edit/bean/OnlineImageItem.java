/*
 * Serializable image entry: a path plus its pixel width and height.
 */
package com.peltebex.invitation_card.activity.edit.bean;

import java.io.Serializable;

public class OnlineImageItem implements Serializable{
    public String path;
    public int width;
    public int height;
}
