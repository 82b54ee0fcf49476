/*
 * Provides a no-op action that ignores its context and string.
 */
package com.peltebex.halozhuge.manager;

import android.content.Context;

public class EmptyHelper {

    public static void emptyAction(Context context, String str) {

    }

}
