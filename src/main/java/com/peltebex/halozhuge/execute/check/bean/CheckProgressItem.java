/*
 * One progress entry. is_current and is_last are primitive booleans, so both read false when not
 * set, while the String fields stay null.
 */
package com.peltebex.halozhuge.execute.check.bean;

import java.io.Serializable;

public class CheckProgressItem implements Serializable {

    public String id;
    public String status;
    public String remark;
    public String user_name;
    public String handle_time;
    public boolean is_current;
    public boolean is_last;

    public String travel_order_id;
    public String title;
    public String chance_id;

}
