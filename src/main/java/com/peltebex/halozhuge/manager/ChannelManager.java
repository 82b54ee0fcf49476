/*
 * Returns the distribution channel read by the channel reader from the application context, or a
 * fixed default name when the reader finds none.
 */
package com.peltebex.halozhuge.manager;

import android.content.Context;

import com.tencent.vasdolly.helper.ChannelReaderUtil;

public class ChannelManager {
    public static String getChannelName(Context context) {
        if (ChannelReaderUtil.getChannel(context.getApplicationContext()) == null) {
            return "examplecorp_default";
        } else {
            return ChannelReaderUtil.getChannel(context.getApplicationContext());
        }
    }
}
