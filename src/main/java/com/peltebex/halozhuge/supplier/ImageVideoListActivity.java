/*
 * Shows the images and videos of one supplier case in a three-column grid. start packs a month and
 * a SupplierCaseItem into the intent. bindViews reads them back, sizes the top bar, wraps the case
 * images into one group and keeps the case's video list. loadData then flattens the videos and the
 * image groups into the recycler, with a header item before each block; headers and videos span
 * the full row, while each image fills one column. Tapping an image opens the photo viewer over
 * all case images, and tapping a video opens the video detail screen with the whole video list.
 */
package com.peltebex.halozhuge.supplier;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.hotel.VideoDetailActivity;
import com.peltebex.halozhuge.hotel.bean.HotelImageItem;
import com.peltebex.halozhuge.hotel.bean.HotelImageTypeItem;
import com.peltebex.halozhuge.hotel.bean.HotelVideoItem;
import com.peltebex.halozhuge.manager.BlurManager;
import com.peltebex.halozhuge.supplier.bean.SupplierCaseItem;
import com.peltebex.halozhuge.view.BlurView;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.halozhuge.view.ZhugePhotoViewActivity;

import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import app.hotel.adapter.HotelImageAdapter;
import app.hotel.adapter.HotelImageTypeAdapter;
import app.hotel.adapter.HotelVideoAdapter;
import app.config4.ActivityNavigator;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import app.binder.HotelCardBinder;

/**
 * 展示服务中图片或视频的类表
 */
@Deprecated
public class ImageVideoListActivity extends HaloBaseRecyclerActivity {
    public View topBgView;
    public NestedScrollView scrollView;
    public BlurView blurView;
    public String month;
    public SupplierCaseItem supplierCaseItem;
    /**
     * bindViews adds at most one group here, titled 案例图片, wrapping supplierCaseItem.images; the
     * list is left empty rather than null when the case has no images.
     */
    public List<HotelImageTypeItem> imageTypeItems;
    /**
     * Assigned the case's own video list, not a copy, so the has_bottom change made in loadData
     * also alters supplierCaseItem.video.
     */
    public List<HotelVideoItem> videoItems;
    public int topBgHeight;

    /**
     * Both extras are read back in bindViews. The case item is read there with
     * getSerializableExtra, so SupplierCaseItem must be Serializable for the intent to carry it.
     */
    public static void start(Context context, String month, SupplierCaseItem supplierCaseItem) {
        Intent starter = new Intent(context, ImageVideoListActivity.class);
        starter.putExtra("month", month);
        starter.putExtra("supplierCaseItem", supplierCaseItem);
        ActivityNavigator.startLoginCheckedActivity(context, starter, true);
    }

    /**
     * Three spans per row; the span lookup set in bindViews decides how many spans each item
     * takes.
     */
    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new HLGridLayoutManager(this, 3);
    }

    /**
     * Left empty because bindViews turns load-more off; all content comes from the case item
     * already passed in.
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * Builds the rows from imageTypeItems and videoItems, which only bindViews assigns, so
     * bindViews must have run before this.
     */
    @Override
    public void loadData() {
        super.loadData();
        // With neither videos nor images, only the empty state is shown, and the existing items
        // are left untouched.
        if (CollectionUtils.isEmpty(imageTypeItems) && CollectionUtils.isEmpty(videoItems)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
        } else {
            showContent();
            resetItems();
            // Videos come first. Example: two videos and one image group of five give the header
            // (案例视频, "2"), two videos, the 案例图片 header and five images, nine rows in all.
            if (!CollectionUtils.isEmpty(videoItems)) {
                appendItem(new HotelImageTypeItem("案例视频", videoItems.size() + ""));
                appendItems(videoItems);
                if (!CollectionUtils.isEmpty(imageTypeItems)) {
                    // The last video's has_bottom flag is cleared only when an image group follows
                    // it; with videos alone it keeps its value.
                    videoItems.get(videoItems.size() - 1).has_bottom = false;
                }
            }
            if (!CollectionUtils.isEmpty(imageTypeItems)) {
                // Each group contributes its header item, followed by its images in order.
                for (HotelImageTypeItem item : imageTypeItems) {
                    appendItem(item);
                    appendItems(item.list);
                }
            }
            notifyAdapter();
            // The share button is shown only when the case has share data and share_is_able is
            // exactly "1".
            if (supplierCaseItem.share != null && "1".equals(supplierCaseItem.share.share_is_able)) {
                topBarRightImage.setImageResource(R.drawable.icon_detail_share_black);
                topBarRightImage.setVisibility(View.VISIBLE);
                topBarRightImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HotelCardBinder.shareHotel(ImageVideoListActivity.this, supplierCaseItem.share);
                    }
                });
            } else {
                topBarRightImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the intent extras and prepares the data lists that loadData consumes, besides sizing
     * the header views and configuring the grid.
     */
    @Override
    public void bindViews() {
        super.bindViews();
        findViewById(R.id.frameTitle).setBackgroundResource(R.color.transparent);
        // The height is ImmersionBar.getStatusBarHeight(this) plus the dp_44 dimension, cut to int, e.g. 60 + 132.0 gives
        // 192. top_bg, scroll_top and the blur view all use it.
        topBgHeight = (int) (ImmersionBar.getStatusBarHeight(this) + getResources().getDimension(R.dimen.dp_44));
        topBgView = findViewById(R.id.top_bg);
        scrollView = (NestedScrollView) findViewById(R.id.sv_main);
        topBgView.getLayoutParams().height = topBgHeight;
        findViewById(R.id.scroll_top).getLayoutParams().height = topBgHeight;
        month = getIntent().getStringExtra("month");
        supplierCaseItem = (SupplierCaseItem) getIntent().getSerializableExtra("supplierCaseItem");
        imageTypeItems = new ArrayList<>();
        if (!CollectionUtils.isEmpty(supplierCaseItem.images)) {
            HotelImageTypeItem imageTypeItem = new HotelImageTypeItem("案例图片", supplierCaseItem.images);
            imageTypeItems.add(imageTypeItem);
        }
        videoItems = supplierCaseItem.video;
        // The screen title is the month string passed to start.
        setCenterTitle(month);
        // Pull-to-refresh and load-more are both turned off, which is why onRefresh and onLoadMore
        // do nothing.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        // The cast relies on createLayoutManager having returned an HLGridLayoutManager, which
        // must be a GridLayoutManager for setSpanSizeLookup.
        GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions index the same items list that loadData fills. Headers and videos take
                // all 3 spans and images take 1, so images sit three to a row.
                return items.get(position) instanceof HotelImageTypeItem ||
                        items.get(position) instanceof HotelVideoItem ? 3 : 1;
            }
        });
        // When blur is disabled, blurView stays null and no scroll listener is attached, so top_bg
        // is never hidden by scrolling.
        if (BlurManager.isBlurEnabled()) {
            blurView = (BlurView) findViewById(R.id.bv_main);
            blurView.getLayoutParams().height = topBgHeight;
            blurView.setVisibility(View.VISIBLE);
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // top_bg shows only at scroll position 0. Any other position hides it with
                    // INVISIBLE, which keeps its layout space, and the blur view is laid out again
                    // on every scroll change.
                    if (scrollY == 0) {
                        topBgView.setVisibility(View.VISIBLE);
                    } else {
                        topBgView.setVisibility(View.INVISIBLE);
                    }
                    blurView.requestLayout();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Registers one binder for each item class that loadData appends: image, image group header
     * and video.
     */
    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(HotelImageItem.class, new HotelImageAdapter().setOnItemClickListener(new Callback<HotelImageItem>() {
            @Override
            public void onResult(HotelImageItem item) {
                // Flattens every image group into one photo list for the viewer.
                // separatorPositions holds each group's first index, keyNames holds its title, and
                // startPosition is the flat index of the tapped item, matched by reference.
                // Example: groups of 3 and 2 images give separators [0, 3], and tapping the second
                // image of the second group gives startPosition 4. If no image matches, the viewer
                // opens at 0.
                List<String> photos = new ArrayList<>();
                List<Integer> separatorPositions = new ArrayList<>();
                List<String> keyNames = new ArrayList<>();
                int startPosition = 0;
                int index = 0;
                for (HotelImageTypeItem typeItem : imageTypeItems) {
                    keyNames.add(typeItem.title);
                    separatorPositions.add(index);
                    for (HotelImageItem imageItem : typeItem.list) {
                        photos.add(imageItem.path);
                        if (imageItem == item) {
                            startPosition = index;
                        }
                        ++index;
                    }
                }
                ZhugePhotoViewActivity.start(ImageVideoListActivity.this, photos, separatorPositions, keyNames, startPosition);
            }
        }));
        adapter.register(HotelImageTypeItem.class, new HotelImageTypeAdapter());
        adapter.register(HotelVideoItem.class, new HotelVideoAdapter().setItemClickListener(new Callback<HotelVideoItem>() {
            @Override
            public void onResult(HotelVideoItem item) {
                // indexOf returns -1 if the tapped item is not in videoItems; the detail screen
                // receives the full list and this index.
                int index = videoItems.indexOf(item);
                VideoDetailActivity.start(getActivity(), videoItems, index, "案例视频");
            }
        }));
    }

    /**
     * Only sets the layout; the intent extras are read in bindViews instead.
     */
    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_supplier_image_list);
    }
}
