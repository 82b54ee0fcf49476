/*
 * A serializable pair of int width and height, reused by PostPosition and PosterItem.
 */
package com.peltebex.halozhuge.marketing.originalityposter.bean;

import java.io.Serializable;

/**
 * 海报码信息
 */
public class CodeBorder implements Serializable {

    public int width;
    public int height;
}
