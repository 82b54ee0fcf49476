/*
 * A category with id, name, title and cover that groups QuotedPricePlaceItem entries.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;
import java.util.List;

public class QuotedPricePlaceCateItem implements Serializable {
    public String id;
    public String name;
    public String title;
    public String  cover;
    public List<QuotedPricePlaceItem> list;
}
