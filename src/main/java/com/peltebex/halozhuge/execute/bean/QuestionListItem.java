/*
 * An image string paired with an int position.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

public class QuestionListItem implements Serializable {
    public String image;
    public int position;
}
