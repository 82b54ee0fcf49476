/*
 * Response type extending the shared base bean, with the gift-verification payload in data.
 */
package com.peltebex.halozhuge.execute.weddingexpo.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class GiftVerificationBean extends BaseHaloBean {
    public GiftVerificationData data;
}
