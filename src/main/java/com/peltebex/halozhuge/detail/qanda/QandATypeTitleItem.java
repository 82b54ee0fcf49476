/*
 * Questionnaire group for a supplier type; the screen shows only the first group's list.
 */
package com.peltebex.halozhuge.detail.qanda;

import java.io.Serializable;
import java.util.List;

public class QandATypeTitleItem implements Serializable {

    public String supplier_type;
    public String title;
    public List<QandATypeTitleChildItem> list;

}
