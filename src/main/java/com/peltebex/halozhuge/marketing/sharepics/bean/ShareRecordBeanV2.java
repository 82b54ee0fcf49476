/*
 * Response wrapper whose data field holds a ShareRecordDataV2 payload.
 */
package com.peltebex.halozhuge.marketing.sharepics.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class ShareRecordBeanV2 extends BaseHaloBean {
    public ShareRecordDataV2 data;

}
