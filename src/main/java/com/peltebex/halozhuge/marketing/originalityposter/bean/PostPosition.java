/*
 * Groups three CodeBorder values, each carrying only a width and a height.
 */
package com.peltebex.halozhuge.marketing.originalityposter.bean;

import java.io.Serializable;

/**
 * 海报坐标系信息
 */
public class PostPosition implements Serializable {

    public CodeBorder code_border;
    public CodeBorder code;
    public CodeBorder text_border;
}
