/*
 * Serializable record of four string fields; num is kept as text, not parsed.
 */
package com.peltebex.halozhuge.execute.crm.bean;

import java.io.Serializable;

public class CrmListDataNumItem implements Serializable{

    public String label;
    public String num;
    public String field;
    public String value;
}
