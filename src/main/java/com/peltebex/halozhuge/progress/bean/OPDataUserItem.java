package com.peltebex.halozhuge.progress.bean;

import java.io.Serializable;

public class OPDataUserItem implements Serializable {
    public String status;//总监 DIRECTOR 设计 DESIGNER 客服 CS 项目经理 PROJECT_MANAGER 客人 GROOM
    public String user_name;
    public String user_uuid;
    /**
     * Each user entry carries its own content, separate from OPDataItem.content.
     */
    public OPDataContent content;
}
