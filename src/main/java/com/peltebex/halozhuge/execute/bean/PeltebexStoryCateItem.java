/*
 * Groups PeltebexStoryItem entries under a year string, with a count string.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

public class PeltebexStoryCateItem implements Serializable {
    public String year;
    public String count;
    public List<PeltebexStoryItem> list;
}
