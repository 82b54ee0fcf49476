/*
 * Keys TimeRecordItem entries by String, so each key keeps only one record.
 */
package com.peltebex.halozhuge.manager.bean;

import java.io.Serializable;
import java.util.Map;

public class TimeRecordBean implements Serializable {
    public Map<String, TimeRecordItem> map;
}
