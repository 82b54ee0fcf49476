/*
 * Payload holding DormUserListItem entries for dormitory staff.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 员工宿舍表员工名单
 */
public class DormUserListData implements Serializable {
    public List<DormUserListItem> list;
}
