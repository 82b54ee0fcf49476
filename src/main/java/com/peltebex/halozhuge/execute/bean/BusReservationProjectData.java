/*
 * Payload holding the top-level BusReservationProjectItem nodes for bus reservation projects.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 大巴预约单表项目
 */
public class BusReservationProjectData implements Serializable {
    public List<BusReservationProjectItem> list;
}
