/*
 * Shows one guest-photo item's images and videos in up to two tabs, with a download-all action for
 * images and an optional share action. initLayout reads the serialized item and the hotel name,
 * and bindViews fills the header, builds the pages and wires the buttons. Sharing starts from the
 * top-bar dialog; the resulting ShareEntry arrives through EventBus in onEvent, which calls
 * CheckUpdateRequest before opening the final share dialog with extras.
 */
package com.peltebex.halozhuge.hotel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.baserooter.bean.ImageBean;
import com.peltebex.halozhuge.baserooter.widget.ViewPagerFixed;
import com.peltebex.halozhuge.hotel.bean.HotelGuestPhotosItem;
import com.peltebex.halozhuge.hotel.bean.HotelImageItem;
import com.peltebex.halozhuge.view.DrawableIndicator;

import app.util2.CollectionUtils;

import app.bean.ShareEntry;

import app.toast.ToastUtil;

import app.config4.ActivityNavigator;

import app.api.request.CheckUpdateRequest;

import app.util3.ShareHelper;

import ui.click.DebouncedClickListener;

import fragments.HotelPlanImageVideoFragment;

import app.tabs.TabPagerAdapter;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotelPlanImageVideoActivity extends HaloBaseShareActivity {

    /**
     * Read from the "hotelGuestPhotosItem" extra. bindViews and onEvent dereference it directly,
     * so callers must always pass a non-null item.
     */
    public HotelGuestPhotosItem photosItem;
    public String hotelName;
    public ViewPagerFixed viewPager;
    public TextView downloadAllButton;
    public MagicIndicator magicIndicator;
    public TextView titleDataText;
    public TextView titlePlaceText;
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public CommonNavigator navigator;
    public TabPagerAdapter pagerAdapter;
    public HotelPlanImageVideoFragment imageFragment;

    /**
     * The launch goes through ActivityNavigator.startLoginCheckedActivity rather than a direct
     * startActivity call.
     */
    public static void start(Context context, HotelGuestPhotosItem item, String hotelName) {
        Intent intent = new Intent(context, HotelPlanImageVideoActivity.class);
        intent.putExtra("hotelGuestPhotosItem", item);
        intent.putExtra("hotel_name", hotelName);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hotel_plan_image_video);
        photosItem = (HotelGuestPhotosItem) getIntent().getSerializableExtra("hotelGuestPhotosItem");
        hotelName = getIntent().getStringExtra("hotel_name");
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Needed for onEvent to receive ShareEntry events.
        setEventBusEnabled(true);
        magicIndicator = findViewById(R.id.magic_indicator);
        downloadAllButton = findViewById(R.id.tv_download_image_all);
        viewPager = findViewById(R.id.viewPager);
        titleDataText = findViewById(R.id.tv_title_data);
        titlePlaceText = findViewById(R.id.tv_title_place);
        titleDataText.setText(hotelName);
        titlePlaceText.setText(photosItem.title);
        // Runs after downloadAllButton has been found, because setupPages sets that button's
        // visibility.
        setupPages();
        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

            }
        });
        downloadAllButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Wraps each image path in an ImageBean for ShareHelper. The button is visible
                // only when images is non-empty.
                List<ImageBean> imageList = new ArrayList<>();
                for (HotelImageItem imageItem : photosItem.images) {
                    ImageBean shareImageBean = new ImageBean();
                    shareImageBean.src = imageItem.path;
                    imageList.add(shareImageBean);
                }
                // Progress text is updated on each step, for example "(3/10)". Success shows a
                // toast and hides the dialog, and failure only hides it.
                ShareHelper.downloadAndShare(HotelPlanImageVideoActivity.this, imageList, new ShareHelper.ShareCallback() {
                    @Override
                    public void onStart() {
                        showProgressDialog("正在下载图片...");
                    }

                    @Override
                    public void onProgress(int current, int total) {
                        showProgressDialog("正在下载图片..." + "(" + current + "/" + total + ")");
                    }

                    @Override
                    public void onFinished(boolean isUpdate) {
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "保存成功");
                        hideProgressDialog();
                    }

                    @Override
                    public void onFailed() {
                        hideProgressDialog();
                    }
                });
            }
        });
        // Share is offered only when the item carries share data. INVISIBLE keeps the button's
        // space in the top bar.
        if (photosItem.share != null) {
            topBarRightImage.setImageResource(R.drawable.nav_btn_share_black);
            topBarRightImage.setVisibility(View.VISIBLE);
            topBarRightImage.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    showShareDialogV2(photosItem.share, 1, 4, 5);
                }
            });
        } else {
            topBarRightImage.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The image tab, if any, is always added before the video tab, so when both exist images are
     * at index 0. With neither, the pager gets no pages.
     */
    private void setupPages() {
        titles.clear();
        fragments.clear();
        if (!CollectionUtils.isEmpty(photosItem.images)) {
            titles.add("图片");
            imageFragment = HotelPlanImageVideoFragment.newInstance("image", photosItem);
            fragments.add(imageFragment);
            downloadAllButton.setVisibility(View.VISIBLE);
        } else {
            downloadAllButton.setVisibility(View.GONE);
        }
        if (!CollectionUtils.isEmpty(photosItem.videos)) {
            titles.add("视频");
            fragments.add(HotelPlanImageVideoFragment.newInstance("video", photosItem));
        }
        // A listener is needed only when both tabs exist. With images alone the download button
        // stays visible, and with videos alone it stays gone.
        if (!CollectionUtils.isEmpty(photosItem.images) && !CollectionUtils.isEmpty(photosItem.videos)) {
            // The download button only applies to the image page
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Index 0 is the image page here, because images are always added first.
                    if (position == 0) {
                        downloadAllButton.setVisibility(View.VISIBLE);
                    } else {
                        downloadAllButton.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // Sets the offscreen limit to the tab count so that both pages stay alive when switching.
        viewPager.setOffscreenPageLimit(CollectionUtils.size(titles));
        navigator = new CommonNavigator(getActivityContext());
        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                // Same indicator style as the menu tabs, but narrower at dp_16.
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_16));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_4));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(titles.get(position));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_15));
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                int padding = (int) context.getResources().getDimension(R.dimen.dp_10);
                titleView.setPadding(padding, 0, padding, 0);
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.a939CA8));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // Always opens on the first tab, which is images whenever any exist.
        viewPager.setCurrentItem(0);
    }


    /**
     * Runs on the main thread. The share id joins the item id and share type with a dot, for
     * example id 42 and type 3 give "42.3". The title is cut at the first hyphen, so
     * "Garden-Evening" gives "Garden", and a title without a hyphen is used whole. The transparent
     * dialog is dismissed on both success and failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShareEntry shareEntry) {
        String shareId = photosItem.id + "." + shareEntry.shareType;
        String miniPath = shareEntry.shareData.miniapp_path;
        String[] titleParts = photosItem.title.split("-");
        showTransparentDialog();
        new CheckUpdateRequest().requestUpdate(getActivityContext(), shareId, miniPath, new CheckUpdateRequest.UpdateCallback() {
            @Override
            public void onSuccess(String tag) {
                dismissTransparentDialog();
                showShareDialogWithExtras(titleParts[0], shareEntry.shareData, tag, 1, 4, 5, 6);
            }

            @Override
            public void onFailure() {
                dismissTransparentDialog();
            }
        });
    }


}
