/*
 * Builds a placeholder skeleton view. It inflates the skeleton layout, shows the given drawable
 * resource, and sets the image height by passing the given width and height, together with the
 * screen width, to ImageSizeUtils.scaleHeight.
 */
package app.skeleton;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peltebex.halozhuge.R;

import app.util2.ImageSizeUtils;

import screen.ScreenUtils;

public class SkeletonLoader {
    public static View createSkeleton(Context context, LayoutInflater layoutInflater, int resId, int width, int height) {
        // No parent is passed when inflating, so the caller must attach the returned view itself.
        View skeletonView = layoutInflater.inflate(R.layout.layout_loading_skeleton, null);
        ImageView iv_main = (ImageView) skeletonView.findViewById(R.id.iv_main);
        ViewGroup.LayoutParams layoutParams = iv_main.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth(context);
        layoutParams.height = ImageSizeUtils.scaleHeight(width, height, screenWidth);
        iv_main.setImageResource(resId);
        return skeletonView;
    }
}
