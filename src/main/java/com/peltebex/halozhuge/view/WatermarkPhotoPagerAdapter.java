/*
 * Pages through image paths, building each page view once, caching it by position and wiring its
 * tap and long-press gestures. When an info text is given, every non-empty path is handed to
 * BitmapComposer to draw that text onto the image, and the composed bitmap is shown. Otherwise
 * http URLs go to Picasso and all other paths go to ImageLoader2. Each load ends by hiding the
 * progress bar and refreshing the zoom handler. A matrix-change callback marks pages as loaded so
 * that allLoaded can report completion.
 */
package com.peltebex.halozhuge.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.check.ClickCallback;
import com.peltebex.halozhuge.execute.check.DoneListener;
import com.luck.picture.lib.thread.PictureThreadUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import app.image2.ImageLoader2;
import log.Logger;
import pager.BasePagerAdapter;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.toast.ToastUtil;
import tools.BitmapComposer;

import java.util.ArrayList;
import java.util.List;

public class WatermarkPhotoPagerAdapter extends BasePagerAdapter {
    //判断所有图片加载完毕的监听器
    public OnAllLoadedListener loadListener;
    /**
     * One flag per path, in path order, all false at first and set only by onMatrixChanged.
     */
    public List<Boolean> loadedFlags;
    public boolean fitToScreen;
    public List<String> paths;
    public boolean allowFinish = true;
    public Context context;
    public ClickCallback clickListener;
    /**
     * Page views by position. destroyItem only detaches them, so a revisited page reuses its view
     * and does not load again.
     */
    public SparseArray<View> viewCache;
    public ViewGroup container;
    public DoneListener checker;
    /**
     * This stays null when the adapter is built with the three-argument constructor, which turns
     * the watermark branch off for every page.
     */
    public String infoText;


    public WatermarkPhotoPagerAdapter(Context context, List<String> paths, boolean fitToScreen) {
        this.context = context;
        this.paths = paths;
        this.fitToScreen = fitToScreen;
        viewCache = new SparseArray<>(paths.size());
        loadedFlags = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            loadedFlags.add(false);
        }
    }

    /**
     * Same setup as the other constructor, plus the info text that enables watermarking.
     */
    public WatermarkPhotoPagerAdapter(Context context, List<String> paths, boolean fitToScreen, String infoText) {
        this.context = context;
        this.paths = paths;
        this.fitToScreen = fitToScreen;
        this.infoText = infoText;
        viewCache = new SparseArray<>(paths.size());
        loadedFlags = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            loadedFlags.add(false);
        }
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public boolean allLoaded() {
        // Returns true for an empty path list, since there is then no false flag.
        return !loadedFlags.contains(false);
    }


    @Override
    public int getCount() {
        return paths.size();
    }

    public void setAllowFinish(boolean allow) {
        allowFinish = allow;
    }

    public WatermarkPhotoPagerAdapter setClickListener(ClickCallback clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        if (this.container == null) {
            this.container = container;
        }
        View view = viewCache.get(position);
        // Setup and loading below happen only when no view is cached for this position.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_hl_photo_img, container, false);
            view.setTag(position);
            final ImageView imageView = (ImageView) view.findViewById(R.id.iv_loading_big_image);
            imageView.setContentDescription("-image:" + position + "-");
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.loading);
            final uk.co.senab.scalephotoview.PhotoViewAttacher photoView = new uk.co.senab.scalephotoview.PhotoViewAttacher(imageView);
            photoView.setZoomable(fitToScreen);
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (checker != null) {
                        checker.onDone();
                    }
                    // Returning false leaves the long press unconsumed for other handlers.
                    return false;
                }
            });

            photoView.setOnViewTapListener(new uk.co.senab.scalephotoview.PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // A tap closes the screen when that is allowed, which requires context to be
                    // an Activity for the cast. Otherwise the tap goes to clickListener if one is
                    // set.
                    if (allowFinish) {
                        ((Activity) context).finish();
                    } else if (clickListener != null) {
                        clickListener.onClick();
                    }
                }
            });

            String path = paths.get(position);
            // This check comes first, so with an info text even http URLs are composed rather than
            // loaded by Picasso; an empty path skips it.
            if (!TextUtils.isEmpty(infoText) && !TextUtils.isEmpty(path)) {
                BitmapComposer.composeWatermark(path,
                        infoText,
                        320,
                        500,
                        (int) context.getResources().getDimension(R.dimen.dp_12),
                        Color.parseColor("#b2ffffff"), new BitmapComposer.WatermarkCallback() {
                            @Override
                            public void onComposed(Bitmap bitmap) {
                                // Only setting the bitmap is posted to the UI thread; the progress
                                // bar and update calls run on whichever thread delivers this
                                // callback.
                                PictureThreadUtils.runOnUiThread(() -> imageView.setImageBitmap(bitmap));
                                //加载完了
                                progressBar.setVisibility(View.GONE);
                                photoView.update();
                            }

                            @Override
                            public void onError(String errorMsg) {
                                // A failed composition shows a toast and sets no bitmap on the
                                // image view.
                                ToastUtil.showToastWithoutContext("图片信息合成错误!");
                                progressBar.setVisibility(View.GONE);
                                photoView.update();
                            }
                        });
            } else if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
                // With no fit() or resize, Picasso decodes at the image's own size. The memory
                // cache is neither read nor written, and RGB_565 halves the bytes per pixel
                // compared with ARGB_8888.
                Picasso.get().
                        load(paths.get(position)).
                        memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).
                        config(Bitmap.Config.RGB_565).
                        into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);
                                // update() recomputes the zoom handler's matrix for the drawable
                                // now shown; the error path runs it too, so the handler stays in
                                // step.
                                photoView.update();
                            }

                            @Override
                            public void onError(Exception e) {
                                progressBar.setVisibility(View.GONE);
                                photoView.update();
                            }
                        });
            } else {
                Logger.info("path -- " + paths.get(position));
                ImageLoader2
                        .withContext(context)
                        .setUrl(paths.get(position)).noTransform().fitCenter()
                        .setErrorResId(R.color.transparent)
                        .setTransformation(new RequestListener() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                photoView.update();
                                // Returning false lets Glide carry on with its usual failure
                                // handling on the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                // Glide calls this before the target gets the resource, and
                                // returning false lets it be set, so the update waits 100 ms to
                                // run afterwards.
                                imageView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        photoView.update();
                                    }
                                }, 100);
                                return false;
                            }
                        }).into(imageView);
            }

            photoView.setOnMatrixChangeListener(new uk.co.senab.scalephotoview.PhotoViewAttacher.OnMatrixChangedListener() {
                @Override
                public void onMatrixChanged(RectF rect) {
                    Logger.debug("onMatrixChanged", rect + "======" + photoView.getImageView().getHeight());
                    // A page is marked loaded when the image's bottom edge is at most 1.1 times
                    // the view height. In an 800px view the limit is 880, so a bottom edge at 870
                    // passes and one at 900 does not.
                    if (rect.bottom <= photoView.getImageView().getHeight() * 1.1f) {
                        loadedFlags.set(position, true);
                        if (loadListener != null) {
                            // This fires for every page that qualifies, not only the last one;
                            // call allLoaded to know whether all pages are done.
                            loadListener.onAllLoaded();
                        }
                    }

                }
            });

            //添加至集合
            viewCache.put(position, view);
        }
        // This relies on destroyItem having detached the cached view, since adding a view that
        // still has a parent throws.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page object is the view itself, so an identity comparison is enough.
        return view == o;
    }

    public WatermarkPhotoPagerAdapter setChecker(DoneListener checker) {
        this.checker = checker;
        return this;
    }

    public interface OnAllLoadedListener {
        void onAllLoaded();
    }

    public void setLoadListener(OnAllLoadedListener loadListener) {
        this.loadListener = loadListener;
    }
}
