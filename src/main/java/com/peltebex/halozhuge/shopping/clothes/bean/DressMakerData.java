/*
 * Serializable holder of DressMakerItem entries and an is_manager string flag.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import java.io.Serializable;
import java.util.List;

public class DressMakerData implements Serializable {

    public String is_manager;
    public List<DressMakerItem> list;
}
