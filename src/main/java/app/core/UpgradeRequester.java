/*
 * Fills in the settings shared by every upgrade request and queues it on the HttpRequest instance
 * for the context. The URL goes through ServerConfig.replaceHost, and token, sign and session id
 * are set empty. The user agent joins the app version, the system http.agent property, the device
 * brand and product, and the UMENG_CHANNEL meta-data, followed by "|hlupgrade". A null builder is
 * ignored and nothing is sent.
 */
package app.core;

import android.content.Context;
import android.os.Build;

import common.PackageUtil;
import http.HttpRequest;
import apps.AppUtils;

public class UpgradeRequester {

    public static void send(Context context, HttpRequest.RequestBuilder requestBuilder) {
        if (requestBuilder == null) {
            return;
        }
        requestBuilder
                .setModule("hlupgrade")
                .setUrlProcessor(IdentityUrlProcessor.getInstance())
                .setLocationKey("location_code")
                .setCacheMode(4002)
                .setBodyType(5003)
                .setUrl(ServerConfig.replaceHost(requestBuilder.getUrl()))
                .setToken("")
                .setSign("")
                .setSessionId("")
                .setUserAgent(new StringBuilder()
                        .append("demoapp/android/")
                        .append(PackageUtil.getVersionName(context)).append(";")
                        .append(System.getProperty("http.agent")).append(";")
                        .append(Build.BRAND).append("|")
                        .append(Build.PRODUCT).append("|")
                        .append(AppUtils.getMetaData(context, "UMENG_CHANNEL")).append("|hlupgrade")
                        .toString());
        HttpRequest.getInstance(context).enqueue(requestBuilder);
    }

}
