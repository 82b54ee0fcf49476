/*
 * Serializable user tab payload holding only its list of tab items.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;
import java.util.List;

public class UserTabData implements Serializable {
    public List<UserTabItem> list;
}
