package image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import android.graphics.drawable.Drawable;

/**
 * Loads an image into an ImageView with Glide: give the source (url, path or resource), the
 * placeholder and error images and the scaling, then call into().
 */
public class ImageLoader {

    private final Context context;
    private Object source;
    private int placeholderResId;
    private int errorResId;
    private boolean centerCrop;
    private boolean noTransform;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader withContext(Context context) {
        return new ImageLoader(context);
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader setUrl(String url) {
        this.source = url;
        return this;
    }

    public ImageLoader load(String path) {
        this.source = path;
        return this;
    }

    public ImageLoader setResourceId(int resId) {
        this.source = resId;
        return this;
    }

    public ImageLoader setPlaceholderResId(int resId) {
        this.placeholderResId = resId;
        return this;
    }

    public ImageLoader placeholder(int resId) {
        return setPlaceholderResId(resId);
    }

    public ImageLoader setErrorResId(int resId) {
        this.errorResId = resId;
        return this;
    }

    public ImageLoader error(int resId) {
        return setErrorResId(resId);
    }

    public ImageLoader centerCrop() {
        this.centerCrop = true;
        return this;
    }

    /** Shows the image as loaded, without any crop or fit. */
    public ImageLoader noTransform() {
        this.noTransform = true;
        return this;
    }

    public void into(ImageView view) {
        if (view == null || context == null) {
            return;
        }
        RequestOptions options = new RequestOptions();
        if (placeholderResId != 0) {
            options = options.placeholder(placeholderResId);
        }
        if (errorResId != 0) {
            options = options.error(errorResId);
        }
        if (noTransform) {
            options = options.dontTransform();
        } else if (centerCrop) {
            options = options.centerCrop();
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(source);
        request.apply(options).into(view);
    }
}
