/*
 * One shareable questionnaire entry; an is_enable of "0" makes the create flow ask for the guest
 * count first.
 */
package com.peltebex.halozhuge.detail.qanda;

import com.peltebex.halozhuge.baserooter.bean.ShareData;

import java.io.Serializable;

public class QandAShareItem implements Serializable {

    public String title;
    public ShareData share;
    public String icon;
    public String is_enable;

}
