/*
 * Pairs a titled value with a filter that names a page, a field and a value.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;

public class BlockItem implements Serializable {
    public String title;//标题
    public String value;
    public FilterItem filter;

    /**
     * This is a non-static inner class, so each instance is bound to an enclosing BlockItem.
     */
    public class FilterItem implements Serializable {
        public String page;
        public String field;
        public String value;
    }
}
