/*
 * Holds a single list of Strings as its serializable payload.
 */
package com.peltebex.halozhuge.marketing.article.bean;

import java.io.Serializable;
import java.util.List;

public class HotSearchData implements Serializable {
    public List<String> list;
}
