/*
 * Extends BaseHaloBean with one CamAbilityRecordListData that holds the record list.
 */
package com.peltebex.halozhuge.statistics.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class CamAbilityRecordListBean extends BaseHaloBean {

   public CamAbilityRecordListData data;
}
