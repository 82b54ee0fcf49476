/*
 * Serializable spec group whose setChecked toggles one SpecItem, clears the others in list and
 * records the choice in select_item.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * 功能描述：规格分类
 */
public class SpecTypeItem implements Serializable {
    public String name;
    public List<SpecItem> list;
    public SpecItem select_item;

    /**
     * If item is already checked, it is cleared and select_item is set to null; otherwise every
     * entry in list is cleared first, then item is checked and stored. Example: with B checked
     * among A, B and C, setChecked(C) leaves only C checked, and calling it again leaves none. The
     * branch is chosen from item.is_checked, not from select_item, and list must be non-null when
     * item is unchecked.
     */
    public void setChecked(SpecItem item) {
        if (item.is_checked) {
            item.is_checked = false;
            select_item = null;
        } else {
            Iterator<SpecItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                iterator.next().is_checked = false;
            }
            item.is_checked = true;
            select_item = item;
        }
    }
}
