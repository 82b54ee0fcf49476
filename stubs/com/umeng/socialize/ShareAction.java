// Stand-in for the Umeng share SDK's ShareAction (com.umeng.umsdk:share-core is not served). Without the
// platform SDKs the share goes to the platform's app through Android: an ACTION_SEND (SMS: ACTION_SENDTO)
// intent for the platform's package. When that app is not installed the listener gets onError. The app's
// answer comes back through UMShareAPI.onActivityResult: RESULT_OK reports onResult, anything else onCancel.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;

import java.io.File;

/**
 * share() reports onStart, then builds an intent from what the set and with calls stored, and
 * either reports onError at once or starts the app and leaves itself with UMShareAPI under the
 * activity until onShareResult is called. The message text joins the text, the media's title and
 * description and its http(s) address, one per line, skipping blank or "null" parts and parts the
 * text already holds. An image is attached only when a UMImage names a local file the app's
 * ".provider" FileProvider can serve.
 */
public class ShareAction {

    static final int REQUEST_CODE = 0x5EA1;

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private String text;
    private BaseMediaObject media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public void share() {
        if (callback != null) {
            callback.onStart(platform);
        }
        Intent intent = platform == null ? null : buildIntent();
        if (intent == null || intent.resolveActivity(activity.getPackageManager()) == null) {
            fail("没有安装应用");
            return;
        }
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
            UMShareAPI.get(activity).pending(this);
        } catch (ActivityNotFoundException | SecurityException e) {
            fail(e.getMessage());
        }
    }

    void onShareResult(int resultCode) {
        if (callback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            callback.onResult(platform);
        } else {
            callback.onCancel(platform);
        }
    }

    private void fail(String message) {
        if (callback != null) {
            callback.onError(platform, new Throwable(message));
        }
    }

    /** The package of the platform's app; null for SMS, which any messaging app handles. */
    private static String packageOf(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
            case WEIXIN_FAVORITE:
                return "com.tencent.mm";
            case QQ:
            case QZONE:
                return "com.tencent.mobileqq";
            case SINA:
                return "com.sina.weibo";
            case DINGTALK:
                return "com.alibaba.android.rimet";
            case WXWORK:
                return "com.tencent.wework";
            default:
                return null;
        }
    }

    private String composeText() {
        StringBuilder sb = new StringBuilder();
        append(sb, text);
        if (media != null) {
            if (text == null || !text.equals(media.getTitle())) {
                append(sb, media.getTitle());
            }
            if (text == null || !text.equals(media.getDescription())) {
                append(sb, media.getDescription());
            }
            String url = media.toUrl();
            boolean web = url != null && (url.startsWith("http://") || url.startsWith("https://"));
            if (web && (text == null || !text.contains(url))) {
                append(sb, url);
            }
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String s) {
        if (!TextUtils.isEmpty(s) && !"null".equals(s)) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(s);
        }
    }

    private Intent buildIntent() {
        String body = composeText();
        if (platform == SHARE_MEDIA.SMS) {
            Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            sms.putExtra("sms_body", body);
            return sms;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setPackage(packageOf(platform));
        Uri image = localImage();
        if (image != null) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, image);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.setType("text/plain");
        }
        if (body.length() > 0) {
            send.putExtra(Intent.EXTRA_TEXT, body);
        }
        if (media != null && !TextUtils.isEmpty(media.getTitle())) {
            send.putExtra(Intent.EXTRA_SUBJECT, media.getTitle());
        }
        return send;
    }

    /** A shared UMImage that is a local file, as a content Uri through the app's FileProvider; else null. */
    private Uri localImage() {
        if (!(media instanceof UMImage) || media.toUrl() == null) {
            return null;
        }
        File file = new File(media.toUrl());
        if (!file.isFile()) {
            return null;
        }
        try {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
