/*
 * Name and value pair used by both condition lists.
 */
package com.peltebex.halozhuge.progress.bean;

import java.io.Serializable;

public class TencentMeetingConditionItem implements Serializable {
    public String name;
    public String value;
}
