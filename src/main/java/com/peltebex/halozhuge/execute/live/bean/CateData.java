/*
 * Payload of the category response, holding the list of category entries the picker is built from.
 */
package com.peltebex.halozhuge.execute.live.bean;

import java.io.Serializable;
import java.util.List;

public class CateData implements Serializable {
    public List<CateItem> list;

}
