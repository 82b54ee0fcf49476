// Stand-in for VasDolly's ChannelReaderUtil (com.tencent.vasdolly:helper, not served). VasDolly reads a
// channel written into the APK signing block at packaging time; this build writes none, so there is no channel.
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {

    /** The APK's channel, or null when the APK carries none. */
    public static String getChannel(Context context) {
        return null;
    }
}
