/*
 * Adds nothing to CheckImageDeliveryItem and only gives other_video_list elements their own type.
 */
package com.peltebex.halozhuge.execute.check.bean;

public class CheckVideoOtherItem extends CheckImageDeliveryItem {
}
