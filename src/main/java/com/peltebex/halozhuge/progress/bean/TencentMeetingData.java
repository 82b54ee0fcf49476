/*
 * Wraps the list of time entries, each of them a TencentMeetingItem.
 */
package com.peltebex.halozhuge.progress.bean;

import java.io.Serializable;
import java.util.List;

public class TencentMeetingData implements Serializable {
    public List<TencentMeetingItem> times;
}
