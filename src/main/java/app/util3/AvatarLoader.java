/*
 * Loads an image address into an ImageView with Glide, center-cropped; loadAvatar is an alias of
 * load.
 */
package app.util3;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 加载用户头像（网络地址），地址为空时清空。
 */
public class AvatarLoader {

    public static void load(Context context, String url, ImageView imageView) {
        // A null context or view returns without starting any Glide request.
        if (context == null || imageView == null) {
            return;
        }
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    public static void loadAvatar(Context context, String url, ImageView imageView) {
        load(context, url, imageView);
    }
}
