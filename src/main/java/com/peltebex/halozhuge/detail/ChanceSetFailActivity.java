/*
 * Lets the user close a sales chance as failed. It fetches the fail reasons from the server and
 * shows them as a two-column single-choice grid, then collects a remark, an optional
 * duplicate-chance ID and up to nine photos, and posts everything in one request. bindViews wires
 * both adapters, and must run before loadData, which requests the options and seeds the photo grid
 * with an empty placeholder tile; onNetworkError receives both responses by tag. When photos are
 * picked, submitting runs uploadImages first, whose success callback fills imageItems and then
 * calls submitSetFail, so the photo URLs exist before the request is built.
 */
package com.peltebex.halozhuge.detail;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.bean.DataEventParams;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;
import com.peltebex.halozhuge.customer.bean.CustomerRemoveBean;
import com.peltebex.halozhuge.customer.bean.CustomerRemoveItem;
import com.peltebex.halozhuge.progress.bean.ImageItem;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

import com.peltebex.halozhuge.utils.QiniuUploader;

import java.util.ArrayList;
import java.util.List;

import multitype.MultiTypeAdapterBuilder;
import app.customer.adapter.CustomerRemoveAdapter;
import ui.click.DebouncedClickListener;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.DeviceTracker;
import app.grid3.GridSpacingItemDecoration;
import app.picture.engine.GlideImageEngine;
import app.picture.engine.LubanCompressEngine;
import event.ChanceChangedEvent;
import event.ListRefreshEvent;
import bus.EventBusHelper;
import library.util.Callback;
import app.util2.CollectionUtils;
import log.Logger;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import http.HttpRequest.RequestBuilder2;
import permission.AppPermissionInterceptor;
import app.order.adapter.RemarkImageSelectAdapter;
import app.util.ResourceUtil;
import app.toast.ToastUtil;

import library.util.JsonUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：关闭订单
 */

public class ChanceSetFailActivity extends HaloBaseHttpAppActivity {

    /**
     * Tag for the fail-options request; onNetworkError switches on it to route that response to
     * setFailOptions.
     */
    public static final String REQUEST_CHANCE_DATA = "request_chance_data";

    public RecyclerView mainRecyclerView;  //main_rv
    public RecyclerView photoRecyclerView;  //照片列表
    public MultiTypeAdapter optionAdapter; // 选项adapter
    public MultiTypeAdapter photoAdapter; // 照片adapter
    public Items optionItems; // 选项 adapter 数据链表
    /**
     * Mirror of imageVideoItems handed to the photo adapter; every change to imageVideoItems is
     * followed by clearing and refilling this list before notifying.
     */
    public Items photoItems; // 照片 adapter 数据链表
    public EditText remarkEdit; //备注
    public EditText chanceIdEdit; //重复机会ID
    public LinearLayout chanceIdLayout; //重复机会ID layout
    public TextView submitButton; // 保存

    public String remark; //备注
    /**
     * Stays null until an option is tapped, and the submit handler refuses to send while it is
     * empty.
     */
    public String optionId; //failoption
    public String chanceId; //机会id
    public String repeatChanceId; //重复订单
    /**
     * Non-empty only while an option whose title contains 重单 is selected; the submit handler then
     * requires the duplicate-chance ID field to be filled.
     */
    public String selectedOptionTitle; //选择的option


    /**
     * Replaced by the server list in setFailOptions, so it holds the same objects as optionItems
     * and the selection loop can clear their flags.
     */
    public List<CustomerRemoveItem> removeItems = new ArrayList<>();


    /**
     * Includes the placeholder tile, so the grid holds at most maxPhotos - 1 real photos, which is
     * also the number the limit toast reports.
     */
    public int maxPhotos = 10; //最大照片数

    /**
     * Filled only by a successful upload and serialized as the images parameter of the submit
     * request; it stays empty when no photos were picked.
     */
    public List<ImageItem> imageItems = new ArrayList<>(); //图片
    /**
     * Picked photos come first, followed by at most one item with an empty path that the grid
     * shows as the add tile.
     */
    public List<ImageVideoItem> imageVideoItems = new ArrayList<>(); //选择上传的图片和视频

    public static final String REQUEST_SET_FAIL = "REQUEST_SET_FAIL";


    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chance_set_fail);
    }

    /**
     * Passes the chance ID as the chance_id extra that bindViews reads; the slide animation is
     * applied only when the caller is an Activity.
     */
    public static void start(Context context, String chanceId) {
        Intent intent = new Intent(context, ChanceSetFailActivity.class);
        intent.putExtra("chance_id", chanceId);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void loadData() {
        // Runs after bindViews, because photoItems and photoAdapter used below are created there.
        super.loadData();
        showLoading();
        requestFailOptions();
        // The empty-path item becomes the add tile that opens the picker.
        imageVideoItems.add(new ImageVideoItem());
        photoItems.clear();
        photoItems.addAll(imageVideoItems);
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void bindViews() {
        super.bindViews();

        chanceId = getIntent().getStringExtra("chance_id");

        mainRecyclerView = (RecyclerView) findViewById(R.id.rv_main);

        photoRecyclerView = (RecyclerView) findViewById(R.id.rv_photos);

        remarkEdit = (EditText) findViewById(R.id.edit_remark);

        submitButton = (TextView) findViewById(R.id.tv_submit);

        chanceIdLayout = (LinearLayout) findViewById(R.id.ll_chance_id);

        chanceIdEdit = (EditText) findViewById(R.id.edit_chance_id);

        // Hidden until a duplicate-type reason is chosen in the option click handler.
        chanceIdLayout.setVisibility(View.GONE);

        setCenterTitle("关闭订单");

        //初始化 选项 adapter 数据链表
        optionAdapter = new MultiTypeAdapter();
        optionItems = new Items();
        optionAdapter.register(CustomerRemoveItem.class, new CustomerRemoveAdapter().setClickListener(new Callback<CustomerRemoveItem>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResult(CustomerRemoveItem item) {
                // Clearing every flag before setting the tapped one keeps the choice single; this
                // works because removeItems holds the same objects shown by optionAdapter.
                for (CustomerRemoveItem removeItem : removeItems) {
                    removeItem.is_selected = false;
                }
                item.is_selected = true;
                optionId = item.value;
                optionAdapter.notifyDataSetChanged();
                // Choosing any other reason hides the field, empties it and clears
                // selectedOptionTitle, so a stale ID neither blocks validation nor gets submitted.
                if (item.title.contains("重单")) {
                    chanceIdLayout.setVisibility(View.VISIBLE);
                    selectedOptionTitle = item.title;
                } else {
                    chanceIdLayout.setVisibility(View.GONE);
                    chanceIdEdit.setText("");
                    selectedOptionTitle = "";
                }
            }
        }));
        mainRecyclerView.setLayoutManager(new HLGridLayoutManager(getContext(), 2));
        optionAdapter.setItems(optionItems);
        mainRecyclerView.setAdapter(optionAdapter);

        // 照片adapter
        photoAdapter = new MultiTypeAdapter();
        photoItems = new Items();
        RemarkImageSelectAdapter adapter = new RemarkImageSelectAdapter()
                .setItemClickListener(new Callback<ImageVideoItem>() {
                    @Override
                    public void onResult(ImageVideoItem item) {
                        // An empty path marks the placeholder tile, so a tap there picks more
                        // photos while a tap on a real photo opens the viewer.
                        if (TextUtils.isEmpty(item.path)) {
                            selectPhotos();
                        } else {
                            List<String> imageItemsLocal = new ArrayList<>();
                            int selectPosition = 0;
                            // Photos precede the placeholder, so index i here matches the position
                            // of the same path in imageVideoItems; for example, tapping the third
                            // of three photos gives selectPosition 2.
                            for (int i = 0; i < imageVideoItems.size(); i++) {
                                if (!TextUtils.isEmpty(imageVideoItems.get(i).path)) {
                                    imageItemsLocal.add(imageVideoItems.get(i).path);
                                }
                                if (TextUtils.equals(imageVideoItems.get(i).path, item.path)) {
                                    selectPosition = i;
                                }
                                Logger.log("-imageItemsLocal path-- " + imageVideoItems.get(i).path);
                            }
                            HLPhotoViewActivity.startWithUrls(ChanceSetFailActivity.this, imageItemsLocal, selectPosition, false);
                        }
                    }
                }).setAddClickListener(new Callback<ImageVideoItem>() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onResult(ImageVideoItem item) {
                        // Removes the tapped photo, then re-adds a placeholder at the end if none
                        // is left; this happens after the grid was full at nine photos and had
                        // dropped its add tile.
                        imageVideoItems.remove(item);
                        boolean is_contain_add_item = false;
                        for (ImageVideoItem imageVideoItem : imageVideoItems) {
                            if (TextUtils.isEmpty(imageVideoItem.path)) {
                                is_contain_add_item = true;
                            }
                        }
                        if (!is_contain_add_item) {
                            imageVideoItems.add(imageVideoItems.size(), new ImageVideoItem());
                        }
                        photoItems.clear();
                        photoItems.addAll(imageVideoItems);
                        photoAdapter.notifyDataSetChanged();

                    }
                });

        // Four-column photo grid with 5dp spacing added below.
        MultiTypeAdapterBuilder.create(photoRecyclerView, photoAdapter, photoItems)
                .setLayoutManager(new GridLayoutManager(getContext(), 4))
                .register(ImageVideoItem.class, adapter)
                .attach();
        int spacing = (int) getResources().getDimension(R.dimen.dp_5);
        photoRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, spacing, false));
    }


    @Override
    public void initListener() {
        super.initListener();
        // Checks run in order: a reason must be chosen, then a duplicate reason needs an ID, then
        // any real photo triggers an upload before submitting, otherwise the request is sent
        // directly.
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (TextUtils.isEmpty(optionId)) {
                    ToastUtil.showToastWithoutContext("请选择无效理由~");
                } else if (!TextUtils.isEmpty(selectedOptionTitle) && TextUtils.isEmpty(chanceIdEdit.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请输入重复机会ID~");
                } else if (imageVideoItems.size() > 1 || !TextUtils.isEmpty(imageVideoItems.get(0).path)) {
                    // Picked photos are uploaded first; uploadImages submits once they are up.
                    uploadImages();
                } else {
                    // With only the placeholder present, imageVideoItems has size 1 and an empty
                    // first path, so no upload is needed.
                    submitSetFail();
                }
            }
        });
    }

    /**
     * Reads the remark and duplicate ID at send time and shows a blocking dialog that
     * onNetworkError dismisses when the REQUEST_SET_FAIL response arrives.
     */
    public final void submitSetFail() {
        remark = remarkEdit.getText().toString();
        repeatChanceId = chanceIdEdit.getText().toString();
        showTransparentDialog();
        // Sends the chance from the launching intent, the chosen reason value, the typed
        // duplicate ID, the remark and the uploaded evidence photos.
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("chance_id", chanceId) // 机会id
                .add("option_id", optionId) // option id
                .add("repeat_chance_id", repeatChanceId) // 重复订单ID
                .add("remark", remark) // 备注
                .add("images", JsonUtils.toJson(imageItems)) // 凭证照片
                .build();
        RequestBuilder2 requestBuild = new RequestBuilder2()
                .setCallback(ChanceSetFailActivity.this)
                .setMethod(2002)
                .setUrl(AppConfig.marketSaleChanceSetFailV2Url)
                .setTag(REQUEST_SET_FAIL)
                .setBeanClass(BaseHaloBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuild);
    }

    /**
     * Requests the list of fail reasons with no parameters; the response comes back to
     * onNetworkError under REQUEST_CHANCE_DATA.
     */
    private void requestFailOptions() {//获取选项
        HLRequestParamsEntity build = new HLRequestParamsEntity().build();
        RequestBuilder2 requestBuild = new RequestBuilder2()
                .setCallback(ChanceSetFailActivity.this)
                .setMethod(2001)
                .setUrl(AppConfig.marketSaleChanceOptionFailUrl)
                .setTag(REQUEST_CHANCE_DATA)
                .setBeanClass(CustomerRemoveBean.class)
                .setParams(build);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuild);
    }

    /**
     * 说明：更新选项列表
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void setFailOptions(CustomerRemoveBean data) {

        // A null or empty response leaves the current options untouched instead of clearing the
        // grid.
        if (data != null && data.data != null && !CollectionUtils.isEmpty(data.data.list)) {
            removeItems = data.data.list;
            optionItems.clear();
            optionItems.addAll(removeItems);
            optionAdapter.notifyDataSetChanged();
        }

    }


    @Override
    public void onNetworkError(String tag, int type, String errorInfo, BaseHaloBean bean) {
        super.onNetworkError(tag, type, errorInfo, bean);
        // Both success and failure responses arrive here and are told apart by bean.iRet, where
        // "1" means success.
        switch (tag) {
            case REQUEST_SET_FAIL:
                dismissTransparentDialog();
                // On success, posts change and list-refresh events so other screens reload, then
                // closes; the server message is shown as a toast in every case.
                if ("1".equals(bean.iRet)) {
                    EventBusHelper.getDefault().post(new ChanceChangedEvent());
                    EventBusHelper.getDefault().post(new ListRefreshEvent());
                    finish();
                }
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                break;

            case REQUEST_CHANCE_DATA:
                dismissTransparentDialog();
                // Ends the loading state started in loadData whether or not the options arrived.
                showContent();
                if ("1".equals(bean.iRet)) {
                    setFailOptions((CustomerRemoveBean) bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                }
                break;
        }
    }


    private void selectPhotos() {
        // photoItems counts the placeholder, so with three photos plus the add tile the picker
        // allows 10 - 4 = 6 more, for at most nine in total.
        final int remainingSelectCount = maxPhotos - photoItems.size();
        //可上传数量不足
        if (remainingSelectCount <= 0) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Upload_up_to) + (maxPhotos - 1) + ResourceUtil.getStringValue(R.string.Pictures));
            return;
        }

        // The gallery opens only after the storage permission is granted; on denial it is only
        // logged.
        XXPermissions.with(this)

                .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                .interceptor(new AppPermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        Logger.logWithTag("permission", "camera:授权拍照权限");

                        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
                        selectorStyle.setWindowAnimationStyle(new PictureWindowAnimationStyle(R.anim.ps_anim_album_show, R.anim.ps_anim_album_dismiss));

                        // Images only, with Luban compression; single-select mode would apply only
                        // if maxPhotos were 1, and results come back through onActivityResult with
                        // CHOOSE_REQUEST.
                        PictureSelector.create(ChanceSetFailActivity.this)
                                .openGallery(SelectMimeType.ofImage())
                                .setImageEngine(GlideImageEngine.getInstance())
                                .setSelectionMode(maxPhotos == 1 ? SelectModeConfig.SINGLE : SelectModeConfig.MULTIPLE)
                                .setMaxSelectNum(remainingSelectCount)
                                .setMinSelectNum(1)
                                .setSelectorUIStyle(selectorStyle)
                                .setCompressEngine(new LubanCompressEngine())
                                .forResult(PictureConfig.CHOOSE_REQUEST);

                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Logger.logWithTag("permission", "camera:拒绝拍照权限");
                    }
                });

    }

    public final void uploadImages() {
        // Works on a copy so the placeholder can be dropped without changing the grid's list.
        List<ImageVideoItem> uploadItems = new ArrayList<>(imageVideoItems);
        for (ImageVideoItem item : uploadItems) {
            if (TextUtils.isEmpty(item.path)) {
                uploadItems.remove(item);
                // Stops right after the first removal, since continuing a for-each loop over a
                // list just modified would throw ConcurrentModificationException; only one
                // placeholder exists.
                break;
            }
        }
        QiniuUploader.getInstance().uploadImageItemsWithParams(this,
                null, uploadItems,
                new QiniuUploader.UploadCallback() {
                    @Override
                    public void onStart() {
                        showTransparentDialog();
                    }

                    @Override
                    public void onProgress(String key) {
                    }

                    @Override
                    public void onSuccess(List<String> urls) {

                        dismissTransparentDialog();

                        Logger.log("result -- " + urls.size());
                        // Each returned string is parsed as JSON; entries lacking base_url or
                        // failing to parse are skipped, and a full URL is built as base_url
                        // followed by path.
                        imageItems.clear();
                        for (int i = 0; i < urls.size(); i++) {
                            String result = urls.get(i);
                            Logger.log("result -- " + result);
                            try {
                                JSONObject json = new JSONObject(result);
                                if (!TextUtils.isEmpty(json.optString("base_url"))) {
                                    String url = json.optString("base_url") + json.optString("path");
                                    Logger.log("result -- " + url);
                                    String path = json.optString("path"); // 图片地址
                                    String width = json.optString("width"); // 宽度
                                    String height = json.optString("height"); // 高度
                                    ImageItem image = new ImageItem();
                                    image.path = url;
                                    image.width = width;
                                    image.height = height;
                                    // Inserting at index 0 reverses the order, so the last
                                    // uploaded image is listed first in the request.
                                    imageItems.add(0, image);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Submission runs only from here after a successful upload; onError shows
                        // a toast and logs a tracking event without submitting.
                        submitSetFail();
                    }

                    @Override
                    public void onError() {
                        dismissTransparentDialog();
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), ResourceUtil.getStringValue(R.string.Network_exception_picture_upload_failed));
                        DataEventParams params = new DataEventParams();
                        params.putParams("upload_picture_error", "图片上传失败");
                        DeviceTracker.trackEvent(getHostActivity(), "activity_customer_photoview", params);
                    }
                });

    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // New picks are built as local items carrying the LocalMedia that the uploader
                // receives.
                List<LocalMedia> result = PictureSelector.obtainSelectorList(data);
                if (!CollectionUtils.isEmpty(result)) {
                    List<ImageVideoItem> selectedImageVideoItems = new ArrayList<>();
                    for (LocalMedia localMedia : result) {
                        final ImageVideoItem videoItem = new ImageVideoItem();
                        videoItem.isFromNet = false;
                        videoItem.path = localMedia.getPath();
                        videoItem.localMedia = localMedia;
                        selectedImageVideoItems.add(videoItem);
                        Logger.log("getPath--" + localMedia.getPath());
                        Logger.log("getCompressPath--" + localMedia.getCompressPath());
                    }
                    // Prepending keeps the placeholder as the last item.
                    imageVideoItems.addAll(0, selectedImageVideoItems);
                    // Reaching 10 items means nine photos plus the placeholder, so the last item,
                    // the add tile, is removed; for example, 4 existing items plus 6 picks gives
                    // 10 and leaves nine photos.
                    if (10 == imageVideoItems.size()) {
                        imageVideoItems.remove(imageVideoItems.size() - 1);
                    }
                    photoItems.clear();
                    photoItems.addAll(imageVideoItems);
                    photoAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
