/*
 * Feeds a looping image carousel. It reports a near-endless page count and maps each pager
 * position onto the image list by modulo. Each position gets a freshly inflated page with two
 * image views. The lower one always loads the image fit-centered, with a spinner shown until a
 * load ends. The upper one loads a rounded copy only when the image's height-to-width ratio
 * differs from the adapter's ratio. Pages stay in a position-keyed cache until the pager destroys
 * them. Taps on either image go to the optional listener.
 */
package app.wedding.banner;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.peltebex.halozhuge.detail.service.bean.ImageItem;

import java.util.List;

import pager.BasePagerAdapter;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import transform.RoundedCornersTransform;

import com.bumptech.glide.request.target.Target;

import app.image2.ImageLoader2;
import screen.ScreenUtils;

public class WeddingTopImageAdapter extends BasePagerAdapter {

    public List<ImageItem> images;
    /**
     * Height divided by width, compared against each image's own ratio to decide whether the upper
     * image is shown.
     */
    public float ratio;
    public Context context;
    public ViewGroup container;
    public SparseArray<View> viewCache;

    public WeddingTopImageAdapter(Context context, float ratio, List<ImageItem> images) {
        this.context = context;
        this.ratio = ratio;
        this.images = images;
        // The list size only sets the cache's starting capacity. Keys are pager positions, which
        // can be far larger than any image index.
        this.viewCache = new SparseArray<>(images.size());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the cache entry here keeps the cache limited to pages the pager currently
        // holds.
        container.removeView((View) object);
        this.viewCache.remove(position);
    }

    // 近似无限页数，用于循环轮播
    @Override
    public int getCount() {
        // The pager can scroll forward practically without end, and getRealPosition folds every
        // position back into the list.
        return Integer.MAX_VALUE;
    }

    /**
     * With 5 images, position 12 maps to index 2. The list must not be empty, since modulo by zero
     * throws ArithmeticException.
     */
    private int getRealPosition(int position) {
        return position % images.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        if (this.container == null) this.container = container;
        View view = this.viewCache.get(position);
        final ImageItem data = this.images.get(getRealPosition(position));
        view = LayoutInflater.from(this.context).inflate(com.peltebex.halozhuge.R.layout.item_wedding_top_img, container, false);
        // The page is tagged with its pager position, not the wrapped image index.
        view.setTag(position);
        final ImageView image1 = (ImageView) view.findViewById(com.peltebex.halozhuge.R.id.image_1);
        final ImageView image2 = (ImageView) view.findViewById(com.peltebex.halozhuge.R.id.image_2);
        image1.setContentDescription("-image:" + position + "-");
        final ProgressBar loadingView = (ProgressBar) view.findViewById(com.luck.picture.lib.R.id.loading);

        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClick();
                }
            }
        });
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClick();
                }
            }
        });

        // Float division: an image 800 wide and 1200 high gives 1.5. A zero width gives Infinity
        // or NaN, which never equals ratio, so the upper image is shown.
        float imgRadio = data.height * 1.0f / data.width;
        if (ratio != imgRadio) { // 只有图片的比列和控件比例不一致才显示上面的图片
            image1.setVisibility(View.VISIBLE);
            // 先加载上面的图片
            Glide.with(this.context)
                    .load(data.path)
                    .dontAnimate()
                    .error(com.peltebex.app.R.color.app_theme_img_loading_bg)
                    .apply(RequestOptions
                            .bitmapTransform(new RoundedCornersTransform(14, 8))).listener(new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    // Both callbacks hide the spinner and return false, so Glide still applies its
                    // usual result or error drawable to the target.
                    loadingView.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    loadingView.setVisibility(View.GONE);
                    return false;
                }
            }).into(image1);
        } else {
            image1.setVisibility(View.GONE);
        }
        // The spinner is shown after the upper request starts. Each completion callback, from
        // either request, hides it.
        loadingView.setVisibility(View.VISIBLE);
        // 再加载图片
        ImageLoader2.withContext(this.context)
                .setUrl(data.path)
                .fitCenter()
                .setTransformation(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        loadingView.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        loadingView.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(image2);
        // The cast requires image_2's parent to be a FrameLayout. Its height is set to the screen
        // width scaled by the image ratio: a 1080 screen and an 800x1200 image give 1080*1200/800
        // = 1620.
        FrameLayout.LayoutParams imageLayoutParams = (FrameLayout.LayoutParams) image2.getLayoutParams();
        // A zero width skips resizing, so the layout's own height stays in effect.
        if (data.width != 0) {
            imageLayoutParams.height = ScreenUtils.getScreenWidth(context) * data.height / data.width;
        }
        // The view returned is the key object the pager later passes to isViewFromObject and
        // destroyItem.
        this.viewCache.put(position, view);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    /**
     * May stay null; both image click handlers check it before calling.
     */
    public OnImageClickListener listener;

    /**
     * Returns the adapter itself so it can be set up in a single chained expression.
     */
    public WeddingTopImageAdapter setListener(OnImageClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnImageClickListener {
        void onImageClick();
    }
}
