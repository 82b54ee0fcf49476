/*
 * Serializable push payload parsed from the EXTRA JSON; the receiver reads only type and value.
 */
package com.peltebex.halozhuge.baserooter.jpush;

import java.io.Serializable;

public class ReceiveBean implements Serializable {

    public String record_id;
    public String type;
    public String value;
    public String id;
    public String icon;
    public String msg;
    public String page;
    public String message;
    public String craftsman_id;
}
