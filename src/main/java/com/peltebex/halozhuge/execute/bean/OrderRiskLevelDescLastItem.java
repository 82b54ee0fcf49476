/*
 * Just a title and a score title, with no child list.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

public class OrderRiskLevelDescLastItem implements Serializable {
    public String title;
    public String score_title;
}
