/*
 * Supplies the pages of a ViewPager that shows a list of photo items, one zoomable image per page.
 * instantiateItem reuses or inflates a page view and a PhotoViewAttacher cached per position,
 * loads the item's path through Picasso for http paths or ImageLoader2 otherwise, and then shows
 * either a category label or a selection toggle. Each page's matrix-change callback records in
 * viewedFlags that the page has been viewed, and isAllViewed reads those flags. Taps, long
 * presses, viewing and selection go to listeners set through the setters, and the callbacks read
 * those fields only when an event happens.
 */
package app.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.camusb.bean.CamLiveImageListItem;
import com.peltebex.halozhuge.execute.check.DoneListener;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import app.image2.ImageLoader2;
import log.Logger;
import library.util.Callback;
import ui.click.DebouncedClickListener;
import uk.co.senab.scalephotoview.PhotoViewAttacher;

public class CamLivePhotoAdapter extends PagerAdapter {

    private Context context;
    /**
     * Holds the first container passed to instantiateItem and is not replaced afterwards.
     */
    private ViewGroup container;
    private List<CamLiveImageListItem> items;

    /**
     * Starts with one false entry per item, indexed by pager position, and each entry is only ever
     * set to true.
     */
    private List<Boolean> viewedFlags;

    private String cateKey; // 当前大类

    private DoneListener longClickListener;
    private View.OnClickListener itemClickListener;

    private boolean zoomable;
    private boolean enabled = true;
    /**
     * Page views keyed by position, so a page inflated once is reused whenever the pager asks for
     * that position again; entries stay here after destroyItem.
     */
    private SparseArray<View> viewCache;
    /**
     * Kept beside viewCache so a reused page view also gets back the attacher built for its
     * ImageView.
     */
    private SparseArray<PhotoViewAttacher> attacherCache = new SparseArray<PhotoViewAttacher>();

    public CamLivePhotoAdapter(Context context, List<CamLiveImageListItem> items, String cateKey, boolean zoomable) {
        super();
        this.context = context;
        this.items = items;
        this.cateKey = cateKey;
        this.zoomable = zoomable;
        // The item count is only a capacity hint; positions beyond it are still stored.
        this.viewCache = new SparseArray<View>(items.size());
        viewedFlags = new ArrayList<Boolean>();
        for (int i = 0; i < items.size(); i++) {
            viewedFlags.add(false);
        }
    }

    @Override
    public void destroyItem(final ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in viewCache and is added back by instantiateItem for
        // the same position.
        container.removeView((View) object);
    }

    public boolean isAllViewed(){
        // True when no flag is false, which includes an empty item list.
        return !viewedFlags.contains(false);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so
        // each page passes through instantiateItem again and picks up its cached view.
        return POSITION_NONE;
    }

    public CamLivePhotoAdapter setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public CamLivePhotoAdapter setLongClickListener(DoneListener listener) {
        this.longClickListener = listener;
        return this;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        if (this.container == null) {
            this.container = container;
        }
        View imageView = viewCache.get(position);
        Logger.log("imageItem0","instantiateItem");
        // Cache miss: inflate without attaching, because the view is added explicitly at the end
        // of this method.
        if (null == imageView) {
            Logger.log("imageItem0","instantiateItem1");
            imageView = LayoutInflater.from(context).inflate(com.peltebex.halozhuge.R.layout.item_cam_photo_img, container, false);
            imageView.setTag(position);
            viewCache.put(position, imageView);
        }
        final ImageView iv_image = (ImageView) imageView.findViewById(com.peltebex.halozhuge.R.id.iv_loading_big_image);
        iv_image.setContentDescription("-image:" + position + "-");
        final ProgressBar loading = (ProgressBar) imageView.findViewById(com.luck.picture.lib.R.id.loading);
        PhotoViewAttacher cachedAttacher = attacherCache.get(position);
        if (cachedAttacher == null) {
            cachedAttacher = new PhotoViewAttacher(iv_image);
            attacherCache.put(position, cachedAttacher);
        }
        final PhotoViewAttacher photoView = cachedAttacher;
        // The zoom flag is applied on every instantiation, whether the attacher is new or cached.
        photoView.setZoomable(zoomable);
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onDone();
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(view);
                }
            }
        });
        final CamLiveImageListItem item = items.get(position);
        final String path = item.path;
        // http paths go through Picasso with memory caching off for both reading and storing,
        // decoded as RGB_565 at two bytes per pixel; every other path, including null or empty,
        // goes to ImageLoader2.
        if(!TextUtils.isEmpty(path)&&path.startsWith("http")){
            Picasso.get()
                    .load(path)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .config(Bitmap.Config.RGB_565)
                    .into(iv_image, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            loading.setVisibility(View.GONE);
                            // update() recomputes the attacher's matrix for the newly set
                            // drawable; the spinner is hidden and the matrix refreshed whether the
                            // load succeeds or fails.
                            photoView.update();
                        }

                        @Override
                        public void onError(Exception e) {
                            loading.setVisibility(View.GONE);
                            photoView.update();
                        }
                    });
        }else {
            Logger.print("path -- " + items.get(position));
            ImageLoader2.withContext(context).setUrl(path)
                    .noTransform().fitCenter().setErrorResId(com.peltebex.app.R.color.transparent)
                    .setTransformation(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            loading.setVisibility(View.GONE);
                            photoView.update();
                            // Returning false lets Glide continue its default handling, so the
                            // transparent error resource is still applied.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            loading.setVisibility(View.GONE);
                            // The matrix refresh is posted to the image view's queue 100 ms later
                            // instead of running inside the Glide callback.
                            iv_image.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    photoView.update();
                                }
                            }, 100);
                            return false;
                        }
                    })
                    .into(iv_image);
        }
        // Runs on each matrix change of this page's attacher; every qualifying change sets the
        // flag again and calls onAllViewed, even while other pages are still unviewed, so
        // listeners should check isAllViewed themselves.
        photoView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                // With a height of 1000 px from photoView.getImageView(), the page counts as viewed once
                // rect.bottom is 1100 or less.
                if (rect.bottom <= photoView.getImageView().getHeight() * 1.1f) {//以底部为标准，底部未超过视图高度的1.1倍，则认为已经看完
                    // position is the pager position captured when this page was built and indexes
                    // viewedFlags directly.
                    viewedFlags.set(position, true);
                    if (allViewedListener != null) {
                        allViewedListener.onAllViewed();
                    }
                }
            }
        });
        final ImageView tv_tag = (ImageView) imageView.findViewById(com.peltebex.halozhuge.R.id.iv_tag);
        final ImageView iv_select = (ImageView) imageView.findViewById(com.peltebex.halozhuge.R.id.iv_select);
        HLLoadingImageView iv_no = (HLLoadingImageView) imageView.findViewById(com.peltebex.halozhuge.R.id.iv_no);
        final TextView tv_name = (TextView) imageView.findViewById(com.peltebex.halozhuge.R.id.tv_name);
        final LinearLayout ll_user = (LinearLayout) imageView.findViewById(com.peltebex.halozhuge.R.id.ll_user);

        // The iv_no view is hidden for every item.
        iv_no.setVisibility(View.GONE);

        // Label mode applies only when the adapter has no category key and the item carries its
        // own category; every other case shows the selection area.
        if (TextUtils.isEmpty(cateKey) && !TextUtils.isEmpty(item.image_cate)) {
            Logger.log("imageItem1",item.is_select);
            tv_tag.setVisibility(View.VISIBLE);
            iv_select.setVisibility(View.GONE);
            ll_user.setVisibility(View.VISIBLE);
            tv_name.setText(item.image_cate);
        } else {//用户选择
            tv_tag.setVisibility(View.GONE);
            ll_user.setVisibility(View.GONE);
            Logger.log("imageItem2",item.is_select);
            // Comparing from the constant side means a null is_select falls into the selectable
            // branch instead of throwing.
            if ("1".equals(item.is_select)) {//已经是选中的就不能操作了
                iv_select.setSelected(item.is_selected);
                iv_select.setVisibility(View.GONE);
            } else {
                iv_select.setVisibility(View.VISIBLE);
                iv_select.setSelected(item.is_selected);
                // The item object from the list is changed in place, so the new selection is
                // visible through the list given to the constructor.
                iv_select.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        item.is_selected = !item.is_selected;
                        iv_select.setSelected(item.is_selected);
                        if (selectListener != null) {
                            // The listener receives the same item with its selection already
                            // toggled.
                            selectListener.onResult(item);
                        }
                    }
                });
            }
        }

        // A cached view must have been removed by destroyItem before it is added again, because
        // addView throws IllegalStateException for a view that still has a parent.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    /**
     * Called from the matrix listener each time any page is marked viewed.
     */
    public interface AllViewedListener {
        void onAllViewed();
    }

    private AllViewedListener allViewedListener;

    public void setAllViewedListener(AllViewedListener allViewedListener) {
        this.allViewedListener = allViewedListener;
    }

    private Callback<CamLiveImageListItem> selectListener;

    public CamLivePhotoAdapter setSelectListener(Callback<CamLiveImageListItem> listener) {
        this.selectListener = listener;
        return this;
    }

}
