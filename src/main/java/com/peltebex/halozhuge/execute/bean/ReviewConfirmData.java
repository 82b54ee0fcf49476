/*
 * A title with a list of plain strings.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

public class ReviewConfirmData implements Serializable {
    public String title;
    public List<String> list;
}
