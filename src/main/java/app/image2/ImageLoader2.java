/*
 * Collects image-load settings through chained setters and turns them into a Glide request only
 * when into or intoTarget is called. buildRequest reads every field at that moment and picks the
 * request manager, the decoded type and the source, then applies size, disk cache, crop,
 * placeholder, error image, transition and listener. A null from buildRequest means nothing can be
 * loaded, and in that case both into methods do nothing. Fields use -1 or null to mean unset.
 */
package app.image2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

public class ImageLoader2 {
    /**
     * Crop modes and transition modes share the values 1 and 2 but live in separate fields, so
     * each pair is only compared against its own mode.
     */
    public final int cropCenterType = 1;
    public final int cropFitType = 2;

    public final int transformCenterType = 1;
    public final int transformFitType = 2;

    public Context context;
    public Fragment fragment;
    public String imageUrl = null; // 图片的URL
    public Uri imageUri = null; // Uri 类型的图片
    /**
     * -1 marks this as unset, so a resource id of -1 cannot be loaded.
     */
    public int resourceId = -1; // 资源 ID
    public int placeholderResId = -1; // 占位符资源 ID
    public Drawable placeholderDrawable = null; // 占位符 Drawable
    public int errorResId = -1; // 错误图资源 ID
    public int overrideWidth = -1; // 宽度
    public int overrideHeight = -1; // 高度

    /**
     * Attached to the request as its listener at the end of buildRequest.
     */
    public RequestListener transformation = null;
    // 加载配置信息
    public DiskCacheStrategy requestOptions = null; // Glide 请求选项
    public int cropMode = cropCenterType; // 裁剪模式（centerCrop、fitCenter）
    /**
     * The defaults give centre cropping and a cross-fade transition.
     */
    public int transformMode = transformFitType;
    public boolean asBitmap = false; // 加载为 Bitmap


    public static ImageLoader2 withContext(Context context) {
        return new ImageLoader2().setContext(context);
    }

    public static ImageLoader2 withFragment(Fragment fragment) {
        return new ImageLoader2().setFragment(fragment);
    }

    // -----------------------------------------------------------------------
    // 属性配置
    // -----------------------------------------------------------------------


    public ImageLoader2 asBitmap() {
        this.asBitmap = true;
        return this;
    }

    public ImageLoader2 centerCrop() {
        this.cropMode = cropCenterType;
        return this;
    }

    /**
     * Sets the cross-fade transition mode, which is also the default; it does not change cropMode.
     */
    public ImageLoader2 circleCrop() {
        this.transformMode = transformFitType;
        return this;
    }


    public ImageLoader2 setOptions(DiskCacheStrategy options) {
        this.requestOptions = options;
        return this;
    }

    /**
     * Switches to transformCenterType, which makes buildRequest turn off animation.
     */
    public ImageLoader2 noTransform() {
        this.transformMode = transformCenterType;
        return this;
    }

    public ImageLoader2 setErrorResId(int resId) {
        errorResId = resId;
        return this;
    }

    public ImageLoader2 fitCenter() {
        this.cropMode = cropFitType;
        return this;
    }

    public final RequestBuilder buildRequest() {
        // Without a context or a fragment there is no request manager to build from.
        if (context == null && fragment == null) {
            return null;
        }

        // A destroyed Activity is rejected here so that no load starts for it.
        if (context != null && context instanceof Activity) {

            Activity activity = (Activity) context;

            if (activity.isDestroyed()) {
                return null;
            }
        }

        // The context wins when both are set, so a fragment given alongside a context does not
        // scope the request.
        RequestManager glide = context != null ? Glide.with(context) : Glide.with(fragment);
        RequestBuilder requestBuilder;
        // asBitmap takes priority over the GIF check, and only a URL whose text ends in .gif is
        // decoded as a GIF; a trailing query such as ?x=1 defeats the check.
        if (asBitmap) {
            requestBuilder = glide.asBitmap();
        } else if (!TextUtils.isEmpty(imageUrl) && imageUrl.endsWith(".gif")) {
            requestBuilder = glide.asGif();
        } else {
            requestBuilder = glide.asDrawable();
        }
        // Sources are tried as Uri, then resource id, then URL, so when both a Uri and a URL are
        // set the URL is ignored.
        if (imageUri != null) {
            requestBuilder.load(imageUri);
        } else if (resourceId != -1) {
            requestBuilder.load(resourceId);
        } else if (imageUrl != null) {
            // An empty URL string still counts as a source here, because only null falls through
            // to the error.
            requestBuilder.load(imageUrl);
        } else {
            Log.e("HLGlide", "load target can't be null");
            return null;
        }

        if (requestBuilder == null) {
            Log.e("HLGlide", "requestBuilder can't be null");
            return null;
        }

        // The size override applies only when both dimensions are set; setting just one leaves
        // Glide's own sizing.
        if (overrideHeight != -1 && overrideWidth != -1) {
            requestBuilder.override(overrideWidth, overrideHeight);
        }

        if (requestOptions != null) {
            requestBuilder.diskCacheStrategy(requestOptions);
        }

        if (cropMode == cropCenterType) {
            requestBuilder.centerCrop();
        } else if (cropMode == cropFitType) {
            requestBuilder.fitCenter();
        }

        // At most one placeholder is ever set, because each placeholder setter clears the other.
        if (placeholderResId != -1) {
            requestBuilder.placeholder(placeholderResId);
        }
        if (placeholderDrawable != null) {
            requestBuilder.placeholder(placeholderDrawable);
        }

        if (errorResId != -1) {
            requestBuilder.error(errorResId);
        }

        // transformCenterType turns off animation, while transformFitType adds a cross-fade whose
        // options class matches the builder: bitmap options for asBitmap, drawable options
        // otherwise.
        if (transformMode == transformCenterType) {
            requestBuilder.dontAnimate();
        } else if (transformMode == transformFitType) {
            if (asBitmap) {
                requestBuilder.transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade());
            } else {
                requestBuilder.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
            }
        }

        if (transformation != null) {
            requestBuilder.listener(transformation);
        }

        return requestBuilder;
    }

    // -----------------------------------------------------------------------
    // 加载目标设置
    // -----------------------------------------------------------------------

    public void into(ImageView imageView) {
        // A null view, or settings that buildRequest rejects, makes this call a silent no-op.
        if (imageView == null) return;
        if (buildRequest() != null) {
            buildRequest().into(imageView);
        }
    }

    public void intoTarget(Target glideTarget) {
        if (glideTarget == null) return;
        if (buildRequest() != null) {
            buildRequest().into(glideTarget);
        }
    }

    public ImageLoader2 setTransformation(RequestListener transformation) {
        this.transformation = transformation;
        return this;
    }

    // 设置加载参数
    public ImageLoader2 setResourceId(int resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public ImageLoader2 setUri(Uri uri) {
        this.imageUri = uri;
        return this;
    }

    public ImageLoader2 setUrl(String url) {
        this.imageUrl = url;
        return this;
    }

    public ImageLoader2 setOverrideSize(int overrideWidth, int overrideHeight) {
        this.overrideWidth = overrideWidth;
        this.overrideHeight = overrideHeight;
        return this;
    }

    // 设置默认占位图

    public ImageLoader2 setPlaceholderResId(int placeholderResId) {
        // Clears the drawable placeholder so only this resource is used.
        this.placeholderResId = placeholderResId;
        this.placeholderDrawable = null;
        return this;
    }

    public ImageLoader2 setPlaceholderDrawable(Drawable placeholderDrawable) {
        this.placeholderDrawable = placeholderDrawable;
        this.placeholderResId = -1;
        return this;
    }

    public final ImageLoader2 setContext(Context context) {
        this.context = context;
        return this;
    }

    public final ImageLoader2 setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }


}
