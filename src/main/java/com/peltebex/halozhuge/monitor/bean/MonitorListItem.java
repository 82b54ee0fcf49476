/*
 * Serializable monitor entry carrying title, subtitle, cover, url and status as raw strings.
 */
package com.peltebex.halozhuge.monitor.bean;

import java.io.Serializable;

public class MonitorListItem implements Serializable {
    public String title;
    public String subtitle;
    public String cover;
    public String url;
    public String status;
}
