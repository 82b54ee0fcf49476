/*
 * Serializable payload holding a token string and the list of monitor entries.
 */
package com.peltebex.halozhuge.monitor.bean;

import java.io.Serializable;
import java.util.List;

public class MonitorListData implements Serializable {


	public String token;
	public List<MonitorListItem> list;

}
