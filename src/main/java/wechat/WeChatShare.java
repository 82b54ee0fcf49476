/*
 * Shares several bitmaps through WeChatImageShare, passing along only the text from the options.
 */
package wechat;

import android.app.Activity;
import android.graphics.Bitmap;

import app.share2.WeChatImageShare;

/**
 * 多张图片分享给微信好友，文案按 ShareOptions 给出（微信不收文案时放进剪贴板让用户粘贴）。
 */
public class WeChatShare {

    public static void shareBitmaps(Activity activity, Bitmap[] images, ShareOptions options) {
        // Null options or a null text become an empty string, so the sharer never receives null.
        String text = options != null && options.text != null ? options.text : "";
        WeChatImageShare.INSTANCE.shareBitmaps(activity, images, text);
    }
}
