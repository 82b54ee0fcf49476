/*
 * Holds a single zip string as its serializable payload.
 */
package com.peltebex.halozhuge.manager.bean;

import java.io.Serializable;

/**
 * 获取更新资源
 */
public class UpdateWebLocalData implements Serializable {
    public String zip;// 最新zip包
}
