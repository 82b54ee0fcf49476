/*
 * Adds one level of nesting: CheckFilterData entries sit under list rather than directly in data.
 */
package com.peltebex.halozhuge.execute.check.bean;

import java.io.Serializable;
import java.util.List;

public class CheckFilterDeviceManagementData implements Serializable {
    public List<CheckFilterData> list;
}
