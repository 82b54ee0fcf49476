/*
 * Wraps only a ShareData object used for sharing the comparison.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.halozhuge.baserooter.bean.ShareData;

import java.io.Serializable;

public class SiteVrComparisonData implements Serializable{
    public ShareData share;//分享
}
