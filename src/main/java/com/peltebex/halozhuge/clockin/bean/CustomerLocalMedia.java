/*
 * Subclasses LocalMedia only to mark it Serializable; it adds no members.
 */
package com.peltebex.halozhuge.clockin.bean;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;

public class CustomerLocalMedia extends LocalMedia implements Serializable {
}
