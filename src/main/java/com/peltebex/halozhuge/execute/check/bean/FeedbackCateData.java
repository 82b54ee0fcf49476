/*
 * Holds only a list of plain strings, with no further structure per entry.
 */
package com.peltebex.halozhuge.execute.check.bean;

import java.io.Serializable;
import java.util.List;

public class FeedbackCateData implements Serializable {
    public List<String> list;
}
