/*
 * Pages through a list of image paths, building each page's view once, loading its image and
 * wiring its gestures. instantiateItem inflates the layout and attaches a zoom/pan handler to the
 * image. It then picks a loader by path: Picasso for http URLs, and ImageLoader2 for everything
 * else, including empty paths. Whichever loader runs hides the progress bar and refreshes the
 * handler when it finishes. A matrix-change callback marks a page as loaded once its image fits
 * the view height, and allLoaded reports when every page is marked.
 */
package com.peltebex.halozhuge.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import app.image2.ImageLoader2;
import log.Logger;
import pager.BasePagerAdapter;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends BasePagerAdapter {
    //判断所有图片加载完毕的监听器
    public OnAllLoadedListener loadListener;
    /**
     * One flag per path, in path order, all starting false; only onMatrixChanged sets them.
     */
    public List<Boolean> loadedFlags;

    public boolean fitToScreen;
    public List<String> paths;
    public boolean allowFinish = true;
    public Context context;
    public ClickCallback clickListener;
    /**
     * Holds each created page view by position. destroyItem only detaches views and never drops
     * them from here.
     */
    public SparseArray<View> viewCache;
    public ViewGroup container;
    public DoneListener checker;


    public PhotoPagerAdapter(Context context, List<String> paths, boolean fitToScreen) {
        this.context = context;
        this.paths = paths;
        this.fitToScreen = fitToScreen;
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
        // With no paths the list is empty, so this returns true.
        return !loadedFlags.contains(false);
    }


    @Override
    public int getCount() {
        return paths.size();
    }

    public void setAllowFinish(boolean allow) {
        allowFinish = allow;
    }

    public PhotoPagerAdapter setClickListener(ClickCallback clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        if (this.container == null) {
            this.container = container;
        }
        // A cached view is re-added as it is; the setup and loading below run only on the first
        // visit to a position.
        View view = viewCache.get(position);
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
                    // Returning false leaves the long press unconsumed, so other handlers still
                    // see it.
                    return false;
                }
            });

            photoView.setOnViewTapListener(new uk.co.senab.scalephotoview.PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // When finishing is allowed, a tap closes the screen, which needs context to
                    // be an Activity or the cast throws. Otherwise the tap goes to clickListener
                    // if one is set.
                    if (allowFinish) {
                        ((Activity) context).finish();
                    } else if (clickListener != null) {
                        clickListener.onClick();
                    }
                }
            });

            String path = paths.get(position);
            // Only non-empty paths starting with http go to Picasso; null, empty and local paths
            // fall through to ImageLoader2.
            if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
                // Picasso resizes to the view with fit(), neither reads nor writes its memory
                // cache, and decodes as RGB_565, which uses half the bytes per pixel of ARGB_8888.
                Picasso.get().
                        load(paths.get(position)).fit().
                        memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).
                        config(Bitmap.Config.RGB_565).
                        into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);
                                // update() makes the zoom handler recompute its matrix for the
                                // drawable now in the view; the error path runs it as well.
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
                        .setUrl(paths.get(position)).noTransform().circleCrop()
                        .setErrorResId(R.color.transparent)
                        .setTransformation(new RequestListener() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                photoView.update();
                                // Returning false lets Glide go on with its normal failure
                                // handling on the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                // Glide calls this before it hands the resource to the target, and
                                // returning false lets that happen, so the update is posted 100 ms
                                // later to run once the image is in the view.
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
                    // A page counts as loaded once the displayed image's bottom edge lies within
                    // 1.1 times the view height. With a view 1000px tall, a bottom edge at 1080
                    // passes and one at 1150 does not.
                    if (rect.bottom <= photoView.getImageView().getHeight() * 1.1f) {
                        loadedFlags.set(position, true);
                        if (loadListener != null) {
                            // The listener is told each time any page qualifies, not only when all
                            // pages have; it can call allLoaded to check.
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

    public PhotoPagerAdapter setChecker(DoneListener checker) {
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
