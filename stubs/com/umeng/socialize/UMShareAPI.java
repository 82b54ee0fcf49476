// Stand-in for the Umeng share SDK's UMShareAPI (com.umeng.umsdk:share-core is not served). It routes the
// result of a share that ShareAction started from an activity back to that share's listener. Sign-in
// through a platform (getPlatformInfo) needs the platform SDKs, which this build lacks, so it reports onError.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.WeakHashMap;

public class UMShareAPI {

    /** The share each activity is waiting on. */
    private static final Map<Context, ShareAction> PENDING = new WeakHashMap<>();

    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context;
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    void pending(ShareAction action) {
        synchronized (PENDING) {
            PENDING.put(context, action);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != ShareAction.REQUEST_CODE) {
            return;
        }
        ShareAction action;
        synchronized (PENDING) {
            action = PENDING.remove(context);
        }
        if (action != null) {
            action.onShareResult(resultCode);
        }
    }

    /** The pending share's listener cannot be put in a Bundle; nothing is saved. */
    public void onSaveInstanceState(Bundle outState) {
    }

    /** Forgets this activity's pending share. */
    public void release() {
        synchronized (PENDING) {
            PENDING.remove(context);
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE,
                new Throwable("此版本不含" + platform + "授权登录组件"));
    }
}
