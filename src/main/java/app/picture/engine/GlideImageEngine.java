/*
 * Adapts the picture picker's ImageEngine callbacks to Glide. getInstance and its two aliases all
 * hand out one shared engine. Every load goes through Glide.with on the given context, so it
 * follows that context's lifecycle, and pausing or resuming requests for that context also affects
 * the loads started here.
 */
package app.picture.engine;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * 相册（PictureSelector）的图片加载：用 Glide 加载预览、列表格子和相册封面。
 */
public class GlideImageEngine implements ImageEngine {

    private static GlideImageEngine instance;

    /**
     * Lazy creation is synchronized, so concurrent first calls still share a single engine.
     */
    public static synchronized GlideImageEngine getInstance() {
        if (instance == null) {
            instance = new GlideImageEngine();
        }
        return instance;
    }

    public static GlideImageEngine createGlideEngine() {
        return getInstance();
    }

    public static GlideImageEngine createEngine() {
        return getInstance();
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        // Album covers are decoded as a bitmap and sized to 180 by 180 before cropping, while grid
        // cells use 200 by 200.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }
}
