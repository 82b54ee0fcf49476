/*
 * Serializable holder of two ClothesListTypeItem lists, list and size, which share the same
 * element type.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import java.io.Serializable;
import java.util.List;

public class ClothesListTypeData implements Serializable {

    public List<ClothesListTypeItem> list;
    public List<ClothesListTypeItem> size;
}
