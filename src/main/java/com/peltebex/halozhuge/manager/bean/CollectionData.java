/*
 * Holds an is_favorite flag and a title, both as plain Strings.
 */
package com.peltebex.halozhuge.manager.bean;

import java.io.Serializable;

public class CollectionData implements Serializable {
    public String is_favorite;
    public String title;
}
