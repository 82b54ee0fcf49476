/*
 * Holds only an invitation_id string as its serializable payload.
 */
package com.peltebex.halozhuge.manager.bean;

import java.io.Serializable;

/**
 * 创建纪念册实体类
 */
public class CreateCommemorateData implements Serializable {
    public String invitation_id;
}
