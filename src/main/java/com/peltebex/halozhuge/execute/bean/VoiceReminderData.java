/*
 * Describes one voice reminder by id, name and a tpl string.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

public class VoiceReminderData implements Serializable {
    public String id;
    public String name;
    public String tpl;
}
