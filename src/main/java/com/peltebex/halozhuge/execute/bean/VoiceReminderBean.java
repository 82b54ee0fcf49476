/*
 * Adds to BaseHaloBean a data field that is itself a list of VoiceReminderData, with no wrapper
 * object.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

public class VoiceReminderBean extends BaseHaloBean {

    public List<VoiceReminderData> data;
}
