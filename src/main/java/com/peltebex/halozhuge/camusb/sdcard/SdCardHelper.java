/*
 * Empty final class in the sdcard package, with no members.
 */
package com.peltebex.halozhuge.camusb.sdcard;

public final class SdCardHelper {
}
