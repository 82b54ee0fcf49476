/*
 * A list of CamAbilityRecordItem records with an int total and a score string; nothing here
 * derives total from the list.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;
import java.util.List;

public class CamAbilityRecordListData implements Serializable {
    public int total;
    public List<CamAbilityRecordItem> list;
    public String score;
}
