/*
 * Holds the list of page kinds returned by the server.
 */
package com.peltebex.invitation_card.activity.edit.bean.add;

import java.io.Serializable;
import java.util.List;

public class CardPageCateData implements Serializable {

    public List<CardPageCateItem> list;
}
