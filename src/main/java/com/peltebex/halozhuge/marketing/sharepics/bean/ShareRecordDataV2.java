/*
 * Serializable payload that holds the share_id, share_url and persistent_id strings.
 */
package com.peltebex.halozhuge.marketing.sharepics.bean;

import java.io.Serializable;

public class ShareRecordDataV2 implements Serializable {
    public String share_id;
    public String share_url;
    public String persistent_id;
}
