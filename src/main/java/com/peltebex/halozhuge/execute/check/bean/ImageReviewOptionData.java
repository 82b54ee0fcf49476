/*
 * Two nullable strings, point and info, and nothing else.
 */
package com.peltebex.halozhuge.execute.check.bean;

import java.io.Serializable;

public class ImageReviewOptionData implements Serializable {

    public String point;
    public String info;


}
