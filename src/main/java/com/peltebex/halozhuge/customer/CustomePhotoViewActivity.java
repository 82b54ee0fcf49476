/*
 * Shows the photos stored on one customer record page in a swipeable pager and, in edit mode, lets
 * the user pick gallery images to add to them or replace them. loadData fetches the customer
 * detail, and its reply arrives in onNetworkError, which stores customerDetail and calls
 * bindViewPager to collect the image paths of the items whose page equals fromPage. A pick runs
 * through openPicker, onActivityResult, an upload through QiniuUploader and submitImages, which
 * posts the full image list; a successful save reloads the detail and posts a RefreshEvent. The
 * button pressed sets mode before openPicker runs, and both openPicker and submitImages read that
 * value.
 */
package com.peltebex.halozhuge.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.bean.DataEventParams;
import com.peltebex.halozhuge.baserooter.bean.ImageBean;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;
import com.peltebex.halozhuge.customer.bean.CustomerDetailBean;
import com.peltebex.halozhuge.customer.bean.CustomerDetailItem;
import com.peltebex.halozhuge.customer.bean.CustomerDetailTitleItem;
import com.peltebex.halozhuge.utils.QiniuUploader;
import com.peltebex.halozhuge.view.WatermarkPhotoPagerAdapter;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

import app.util2.CollectionUtils;

import event.RefreshEvent;

import app.util.ResourceUtil;

import app.util3.ShareHelper;

import app.toast.ToastUtil;

import app.picture.engine.GlideImageEngine;
import app.picture.engine.LubanCompressEngine;

import app.config4.ActivityNavigator;
import app.config4.AppConfig;
import app.config4.ApiRequestHelper;
import app.config4.DeviceTracker;

import permission.AppPermissionInterceptor;

import http.HttpRequest;

import log.Logger;

import library.util.JsonUtils;

import bus.EventBusHelper;

import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：顾客档案-查看照片
 */
public class CustomePhotoViewActivity extends HaloBaseHttpAppActivity {
    public TextView tvCount;
    public ViewPager viewPager;
    public TextView tvConUpload;
    public TextView tvReUpload;
    public String customerId;
    public String fromPage;
    /**
     * Upper and lower bounds on how many images the page may hold, read from the launch intent;
     * both default to 1 when the extra is absent.
     */
    public int maxCount, minCount;
    public String isEdit; // 是否编辑状态，只有编辑状态，才能继续添加和覆盖上传
    public CustomerDetailBean customerDetail;
    public WatermarkPhotoPagerAdapter photoAdapter;
    /**
     * Image paths in pager order; cleared and refilled on each bindViewPager and indexed by the
     * download button to find the visible photo.
     */
    public List<String> photoPaths = new ArrayList<>();
    /**
     * Page shown when the adapter is installed; it stays 0 in this class, so each rebind returns
     * to the first photo.
     */
    public int currentPosition = 0;
    /**
     * Kept so a later bind can detach this listener before adding a new one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * With MODE_REPLACE (1) the existing images are kept and the new ones are added after them;
     * with MODE_APPEND (2) only the new selection is sent, which replaces the old set.
     */
    public int mode = 2; // mode == 1 继续上传，mode == 2 覆盖上传
    public static final int MODE_REPLACE = 1;
    public static final int MODE_APPEND = 2;
    /**
     * Checked once in bindViews; when true the download icon is made visible and given its click
     * handler.
     */
    public boolean canDownload = true;
    public boolean showLocalOnly = false;
    /**
     * Tags that route replies in onNetworkError: the save of the image list and the fetch of the
     * customer detail.
     */
    public static final String REQUEST_CUSTOMER_HOTEL_PICS_SAVE = "REQUEST_CUSTOMER_HOTEL_PICS_SAVE";
    public static final String REQUEST_CUSTOMER_DETAIL_DATA = "REQUEST_CUSTOMER_DETAIL_DATA";

    /**
     * Launches the viewer with a fade; the extra keys written here are the ones readIntentExtras
     * reads back, so both must change together. isEdit is a string, and only the value "1" turns
     * on the upload buttons.
     */
    public static void start(Context from, String id, String fromPage, int minCount, int maxCount, String isEdit) {
        Intent intent = new Intent(from, CustomePhotoViewActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("from", fromPage);
        intent.putExtra("max_count", maxCount);
        intent.putExtra("min_count", minCount);
        intent.putExtra("is_edit", isEdit);
        ActivityNavigator.startActivityWithCustomAnimation(from, intent, false, R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * Uses the same fade animations on close so that leaving matches the entry transition from
     * start.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public boolean shouldInitStatusBar() {
        return false;
    }

    public boolean useStatusBarPadding() {
        return true;
    }

    /**
     * Paints the navigation bar black only on devices that have one, and does nothing while
     * statusBar is null.
     */
    @Override
    public void onApplyStatusBar() {
        if (statusBar != null) {
            if (ImmersionBar.hasNavigationBar(this)) {
                statusBar.navigationBarColor(R.color.black).init();
            }
        }
    }

    /**
     * statusBarDarkFont(false) asks ImmersionBar for light status bar icons and text.
     */
    @Override
    public void configureStatusBar() {
        ImmersionBar statusBar = this.statusBar;
        if (statusBar != null) {
            statusBar.statusBarDarkFont(false).init();
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customer_photo);
    }

    @Override
    public void bindViews() {
        // Extras are read before any view is bound, so customerId, fromPage and the limits are set
        // by the time loadData runs.
        readIntentExtras();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tvConUpload = (TextView) findViewById(R.id.tv_con_upload);
        tvReUpload = (TextView) findViewById(R.id.tv_re_upload);
        findViewById(R.id.iv_back).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                finish();
            }
        });

        if (canDownload) {
            ImageView ivDownload = (ImageView) findViewById(R.id.iv_download);
            ivDownload.setVisibility(View.VISIBLE);
            ivDownload.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Nothing to save before the detail has loaded or when the page has no photos.
                    if (CollectionUtils.isEmpty(photoPaths)) {
                        return;
                    }
                    List<ImageBean> images = new ArrayList<>();
                    ImageBean imageBean = new ImageBean();
                    // Only the photo on the visible page is saved, found by the pager's current
                    // index in photoPaths.
                    imageBean.src = photoPaths.get(viewPager.getCurrentItem());
                    images.add(imageBean);
                    // onStart shows a transparent dialog, and onFailed and onFinished each show a
                    // toast and then close it; progress updates are ignored.
                    ShareHelper.downloadAndShare(CustomePhotoViewActivity.this, images, new ShareHelper.ShareCallback() {
                        @Override
                        public void onFailed() {
                            ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), ResourceUtil.getStringValue(R.string.Save_failed));
                            dismissTransparentDialog();
                        }

                        @Override
                        public void onProgress(int current, int total) {

                        }

                        @Override
                        public void onFinished(boolean isAndroiodQ) {
                            ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), ResourceUtil.getStringValue(R.string.Saved_successfully));
                            dismissTransparentDialog();
                        }

                        @Override
                        public void onStart() {
                            showTransparentDialog();
                        }
                    });
                }
            });
        }

        tvCount = (TextView) findViewById(R.id.tv_count);

        // Keeps the existing images and opens the picker for the slots that remain.
        tvConUpload.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                mode = MODE_REPLACE;
                openPicker();
            }
        });

        // Opens the picker for a complete new set; on save the selection replaces the existing
        // images.
        tvReUpload.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                mode = MODE_APPEND;
                openPicker();
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        // Runs again after every successful save, so the pager is rebuilt from fresh data each
        // time.
        showLoading();
        requestCustomerDetail();
    }

    private void requestCustomerDetail() {
        // The id and the path parts customer and menu form the URL; method code 2001 and the tag
        // send the reply to onNetworkError under REQUEST_CUSTOMER_DETAIL_DATA, parsed as
        // CustomerDetailBean.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("id", customerId).addUrlPart("customer").addUrlPart("menu").build();
        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001).setUrl(AppConfig.marketTravelOrderAlt5Url).setTag(REQUEST_CUSTOMER_DETAIL_DATA).setResponseClass(CustomerDetailBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder2);
    }

    public final void readIntentExtras() {
        customerId = getIntent().getStringExtra("id");
        fromPage = getIntent().getStringExtra("from");
        maxCount = getIntent().getIntExtra("max_count", 1);
        minCount = getIntent().getIntExtra("min_count", 1);
        isEdit = getIntent().getStringExtra("is_edit");
    }

    public final void bindViewPager() {
        // Cleared first because this runs again after each save and would otherwise append
        // duplicate paths.
        photoPaths.clear();
        for (CustomerDetailTitleItem titleItem : customerDetail.data.menu) {
            for (CustomerDetailItem item : titleItem.list) {
                // In each menu group, the first item whose page matches and whose image list is
                // non-null adds its paths; the break leaves only the inner loop, so matching items
                // in later groups are added as well.
                if (fromPage.equals(item.page)) {
                    if (item.images != null) {
                        for (ImageBean bean : item.images) {
                            photoPaths.add(bean.path);
                        }
                        break;
                    }
                }
            }
        }

        if (!CollectionUtils.isEmpty(photoPaths)) {
            // A new adapter is built on every bind instead of updating the old one.
            photoAdapter = new WatermarkPhotoPagerAdapter(this, photoPaths, showLocalOnly);
            photoAdapter.setAllowFinish(useStatusBarPadding());
            viewPager.setAdapter(photoAdapter);
            viewPager.setCurrentItem(currentPosition);
            // Removing the earlier listener stops repeated binds from stacking listeners that
            // would each update the counter.
            if (pageChangeListener != null) {
                viewPager.removeOnPageChangeListener(pageChangeListener);
            }
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    updatePageIndex(position, photoPaths.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            viewPager.addOnPageChangeListener(pageChangeListener);
            // The listener is added after setCurrentItem, so it missed the initial selection; the
            // counter is set by hand here.
            updatePageIndex(currentPosition, photoPaths.size());

            // When isEdit is not "1" both buttons keep the visibility the layout gives them.
            // Example: with maxCount 9, nine photos hide the add button and four leave it visible;
            // the replace button shows either way.
            if ("1".equals(isEdit)) {
                if (photoPaths.size() >= maxCount) { // 只能一次性覆盖
                    tvConUpload.setVisibility(View.GONE);
                } else {
                    tvConUpload.setVisibility(View.VISIBLE);
                }
                tvReUpload.setVisibility(View.VISIBLE);
            }
        } else {
            // No photos match: a toast is shown, then the state layout's empty view.
            ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), ResourceUtil.getStringValue(R.string.No_picture_resources));
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
        }
    }

    @SuppressLint("SetTextI18n")
    public void updatePageIndex(int index, int total) {
        // Turns the zero-based page into a one-based label: index 0 of 5 photos shows "1/5".
        tvCount.setText((index + 1) + "/" + total);
    }

    private void openPicker() {
        // spaceCount is how many more images may be picked. In MODE_REPLACE the images already on
        // the matching item are subtracted, so maxCount 9 with 3 existing gives 6; in MODE_APPEND
        // all of maxCount is free because the old set will be replaced.
        int spaceCount = maxCount;
        if (mode == MODE_REPLACE) { // 已使用图片所占数量
            for (CustomerDetailTitleItem titleItem : customerDetail.data.menu) {
                for (CustomerDetailItem item : titleItem.list) {
                    if (fromPage.equals(item.page)) {
                        if (item.images != null) {
                            spaceCount = maxCount - item.images.size();
                            break;
                        }
                    }
                }
            }
        }
        // In MODE_REPLACE a full page brings this to zero or below; the toast states the limit and
        // the picker does not open.
        if (spaceCount <= 0) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Upload_up_to) + maxCount + ResourceUtil.getStringValue(R.string.Pictures));
            return;
        }
        int maxSelectNum = spaceCount;
        // Lowers the required minimum by the images already kept, but never below zero: minCount
        // 5, maxCount 9 and spaceCount 6 give 5 - 3 = 2, while minCount 2 gives 0.
        int minSelectNum = minCount - (maxCount - spaceCount) > 0 ? minCount - (maxCount - spaceCount) : 0;
        // The gallery opens only from onGranted; a denial is just logged.
        XXPermissions.with(this).permission(Permission.MANAGE_EXTERNAL_STORAGE).interceptor(new AppPermissionInterceptor()).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allAuthorized) {
                Logger.log("permission", "camera:授权拍照权限");
                PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
                PictureWindowAnimationStyle style = new PictureWindowAnimationStyle(R.anim.ps_anim_album_show, R.anim.ps_anim_album_dismiss);
                selectorStyle.setWindowAnimationStyle(style);
                // Images only, loaded with Glide and compressed with Luban; single select when
                // maxCount is 1, otherwise multiple select within the bounds computed above. The
                // result comes back to onActivityResult under CHOOSE_REQUEST.
                PictureSelector.create(CustomePhotoViewActivity.this)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideImageEngine.getInstance())
                        .setSelectionMode(maxCount == 1 ? SelectModeConfig.SINGLE : SelectModeConfig.MULTIPLE)
                        .setMaxSelectNum(maxSelectNum)
                        .setMinSelectNum(minSelectNum)
                        .setSelectorUIStyle(selectorStyle)
                        .setCompressEngine(new LubanCompressEngine())
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }

            @Override
            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                Logger.log("permission", "camera:拒绝拍照权限");
            }
        });
    }

    /**
     * Both request tags report here, successes included: an iRet of "1" counts as success, and any
     * other value shows the server's info text and the empty layout.
     */
    @Override
    public void onNetworkError(String type, int errorType, String errorMsg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(type, errorType, errorMsg, baseHaloBean);
        switch (type) {
            case REQUEST_CUSTOMER_DETAIL_DATA:
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    // The parsed detail is kept because openPicker and submitImages walk its menu
                    // again later.
                    customerDetail = (CustomerDetailBean) baseHaloBean;
                    bindViewPager();
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
            case REQUEST_CUSTOMER_HOTEL_PICS_SAVE:
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    // Reloading rebuilds the pager with the saved set, and the RefreshEvent on the
                    // event bus lets subscribers refresh.
                    loadData();
                    EventBusHelper.getDefault().post(new RefreshEvent());
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the gallery picker is handled; a cancel or an empty
        // selection uploads nothing.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
            if (!CollectionUtils.isEmpty(selectList)) {
                List<ImageVideoItem> imageVideoItems = new ArrayList<>();
                for (LocalMedia localMedia : selectList) {
                    ImageVideoItem imageVideoItem = new ImageVideoItem();
                    imageVideoItem.isFromNet = false;
                    // Uses the compressed file when compression ran, otherwise the crop output
                    // path when a crop ran, otherwise the original file path.
                    imageVideoItem.path = localMedia.isCompressed() ? localMedia.getCompressPath() : (localMedia.isCut() ? localMedia.getCutPath() : localMedia.getRealPath());
                    imageVideoItem.localMedia = localMedia;
                    imageVideoItems.add(imageVideoItem);
                }
                // 图片上传
                QiniuUploader.getInstance().uploadImageItemsWithParams(CustomePhotoViewActivity.this, null, imageVideoItems, new QiniuUploader.UploadCallback() {
                    @Override
                    public void onError() { // 上传图片失败
                        dismissTransparentDialog();
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), ResourceUtil.getStringValue(R.string.Network_exception_picture_upload_failed));
                        DataEventParams dataEventParams = new DataEventParams();
                        dataEventParams.putParams("upload_picture_error", "图片上传失败");
                        DeviceTracker.trackEvent(getActivityContext(), "activity_customer_photoview", dataEventParams);
                    }

                    @Override
                    public void onSuccess(List<String> images) {
                        submitImages(images);
                    }

                    @Override
                    public void onProgress(String progress) {

                    }

                    @Override
                    public void onStart() {
                        showTransparentDialog();
                    }
                });
            }
        }
    }

    /**
     * Builds the list sent as images. In MODE_REPLACE the existing images come first, each as
     * path, width and height, taken from the same matching item as in bindViewPager, and the
     * uploads follow in their returned order. In MODE_APPEND only the uploads are sent.
     */
    private void submitImages(List<String> paths) {
        List<Map> imageBeans = new ArrayList<>();
        if (mode == MODE_REPLACE) { // 继承上一次添加的图片
            for (CustomerDetailTitleItem titleItem : customerDetail.data.menu) {
                for (CustomerDetailItem item : titleItem.list) {
                    if (fromPage.equals(item.page)) {
                        if (item.images != null) {
                            for (ImageBean bean : item.images) {
                                Map map = new HashMap<>();
                                map.put("path", bean.path);
                                map.put("width", bean.width);
                                map.put("height", bean.height);
                                imageBeans.add(map);
                            }
                            break;
                        }
                    }
                }
            }
        }
        for (String json : paths) {
            // Each uploader result is a JSON object of string fields; its relative path is
            // prefixed with base_url, so base_url "A/" and path "b.jpg" become "A/b.jpg". Other
            // fields pass through unchanged.
            Map<String, String> map = JsonUtils.fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
            map.put("path", map.get("base_url") + map.get("path"));
            imageBeans.add(map);
        }
        String json = JsonUtils.toJson(imageBeans);
        // The whole list is sent as one JSON string field; id and invoice go into the URL, and
        // method code 2002 with the save tag sends the reply to onNetworkError.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("images", json).addUrlPart("id", customerId).addUrlPart("invoice").build();
        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2002).setUrl(AppConfig.marketTravelOrderAlt7Url).setTag(REQUEST_CUSTOMER_HOTEL_PICS_SAVE).setResponseClass(BaseHaloBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder2);
    }
}
