/*
 * Cancels in-flight network requests through the HttpRequest singleton. track, unregister and
 * cancel all do the same thing, and nothing happens when the context or the tag is null.
 */
package tracker;

import android.content.Context;

import http.HttpRequest;

/**
 * 按标记取消还在进行的网络请求（页面销毁时用；"background" 是后台请求的标记）。
 */
public class FragmentTracker {

    public static void track(Context context, Object tag) {
        cancel(context, tag);
    }

    public static void unregister(Context context, Object tag) {
        cancel(context, tag);
    }

    public static void cancel(Context context, Object tag) {
        if (context != null && tag != null) {
            HttpRequest.getInstance(context).cancel(tag);
        }
    }
}
