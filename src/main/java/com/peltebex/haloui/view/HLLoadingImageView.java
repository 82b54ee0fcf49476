package com.peltebex.haloui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * An image view that loads a url, a local path or a resource with Glide and shows a loading
 * spinner, sized by {@link Type}, until the image has arrived or failed.
 */
public class HLLoadingImageView extends FrameLayout {

    /** Size of the loading spinner; NOTHING shows none. */
    public enum Type {
        BIG(36), MIDDLE(24), SMALL(16), NOTHING(0);

        final int dp;

        Type(int dp) {
            this.dp = dp;
        }
    }

    private final ImageView imageView;
    private final ProgressBar progressBar;

    public HLLoadingImageView(Context context) {
        this(context, null);
    }

    public HLLoadingImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HLLoadingImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** The inner image view, for callers that load into it or attach a zoom helper. */
    public ImageView getImageViewSrc() {
        return imageView;
    }

    /** Loads a url (or a local path), cropped to fill a sized view; a view that wraps its content takes the picture's size. */
    public void loadImage(String url, Type type) {
        loadUrl(url, type, ImageView.ScaleType.CENTER_CROP);
    }

    /** Loads a file on this device. */
    public void loadPath(String path, Type type) {
        if (TextUtils.isEmpty(path)) {
            clear();
            return;
        }
        load(Glide.with(this).load(new File(path)), type);
    }

    /** Loads the image filling the view's box, whose size the caller set from the image ratio. */
    public void loadScaledImage(String url, Type type) {
        loadUrl(url, type, ImageView.ScaleType.FIT_XY);
    }

    private void loadUrl(String url, Type type, ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
        if (TextUtils.isEmpty(url)) {
            clear();
            return;
        }
        load(Glide.with(this).load(url), type);
    }

    public void loadResource(int resId, Type type) {
        load(Glide.with(this).load(resId), type);
    }

    /**
     * Loads a url at the given pixel size (the view's box may differ), cropped to fill it.
     */
    public void loadImageWithSize(String url, Type type, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            clear();
            return;
        }
        load(Glide.with(this).load(url).override(width, height).centerCrop(), type);
    }

    /** Loads a url with a cross-fade. */
    public void setImageViewByGlideTran(String url) {
        if (TextUtils.isEmpty(url)) {
            clear();
            return;
        }
        load(Glide.with(this).load(url).transition(DrawableTransitionOptions.withCrossFade()), Type.MIDDLE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        Glide.with(this).clear(imageView);
        showLoading(Type.NOTHING);
        imageView.setImageBitmap(bitmap);
    }

    private void clear() {
        Glide.with(this).clear(imageView);
        showLoading(Type.NOTHING);
        imageView.setImageDrawable(null);
    }

    private void load(RequestBuilder<Drawable> request, Type type) {
        // A view that wraps its content shows the picture at its own size (at most the room it has), as a
        // plain ImageView does: Glide then loads it uncropped instead of waiting for a size it never gets.
        ViewGroup.LayoutParams own = getLayoutParams();
        boolean wraps = own != null && (own.width == LayoutParams.WRAP_CONTENT || own.height == LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(wraps ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (wraps && !request.isTransformationSet()) request = request.optionalCenterInside();
        showLoading(type);
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                showLoading(Type.NOTHING);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                showLoading(Type.NOTHING);
                return false;
            }
        }).into(imageView);
    }

    private void showLoading(Type type) {
        if (type == null || type == Type.NOTHING) {
            progressBar.setVisibility(View.GONE);
            return;
        }
        int size = (int) (type.dp * getResources().getDisplayMetrics().density);
        LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
        lp.width = size;
        lp.height = size;
        progressBar.setLayoutParams(lp);
        progressBar.setVisibility(View.VISIBLE);
    }
}
