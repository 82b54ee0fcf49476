/*
 * Serializable holder for a single banner string.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;

public class ToolBannerItem implements Serializable {

    public String banner;
}
