/*
 * Holds the category list that MusicCateBean carries in its data field.
 */
package com.peltebex.invitation_card.activity.setting.bean;

import java.io.Serializable;
import java.util.List;

public class MusicCateData implements Serializable {

    public List<MusicCateItem> list;
}
