/*
 * Holds a signing URL, a file URL and share data, all as public fields that stay null until set.
 */
package com.peltebex.halozhuge.progress.bean;

import com.peltebex.halozhuge.baserooter.bean.ShareData;

import java.io.Serializable;

public class ContractSignUrlData implements Serializable {
    public String sign_url;
    public String file_url;
    public ShareData share;
}
