/*
 * Static gateway to the LinkProvider registered through UpgradeManager.setAnalyticsProvider. Each
 * method first calls isAvailable. While no provider is set, it returns null or false, or does
 * nothing. Otherwise it hands the work to that provider.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import client.LinkClient;
import log.Logger;

public class PictureLiveLinks {

    public static final String logTag = "picture_live";

    public static boolean isAvailable() {

        // This logs on every call made while no provider is registered, because each accessor
        // below runs this check first.
        if (UpgradeManager.getAnalyticsProvider() == null) {
            Logger.log(logTag, "LinkManager : HLPictureLive is not init ！");
            return false;
        }
        return true;
    }

    public static Context getLiveContext() {
        return isAvailable() ? UpgradeManager.getAnalyticsProvider().getContext() : null;
    }

    public static String getPictureLiveId() {
        return isAvailable() ? UpgradeManager.getAnalyticsProvider().getChannel() : null;
    }

    public static LinkClient createLiveLink(Context mContext) {
        return isAvailable() ? UpgradeManager.getAnalyticsProvider().createLinkClient(mContext) : null;
    }

    public static String getLiveToken() {
        return isAvailable() ? UpgradeManager.getAnalyticsProvider().getToken() : null;
    }

    public static boolean hasLiveToken() {
        // A null token and an empty token both count as no token, since TextUtils.isEmpty is true
        // for both.
        return isAvailable() && !TextUtils.isEmpty(UpgradeManager.getAnalyticsProvider().getToken());
    }

    public static void startLive(Context context) {
        if (isAvailable()) {
            UpgradeManager.getAnalyticsProvider().init(context);
        }
    }
}
