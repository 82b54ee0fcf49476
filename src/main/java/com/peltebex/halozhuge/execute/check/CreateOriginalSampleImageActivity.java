/*
 * Builds a form that uploads a set of sample original photos with a title and chosen category
 * tags, then posts them to the server. Photos live in imageItemsLocal, whose last entry is an
 * empty-path placeholder that the grid shows as the add tile; each change is copied into
 * photoItems and the adapter is refreshed. Tags arrive as a VideoTagHolder event and fill cateIds.
 * Every change to photos, tags or title re-runs refreshSubmitState. Submit first uploads the
 * photos through QiniuUploader, then sends the title, image data and tag ids, and the reply is
 * handled under REQUEST_TAG.
 */
package com.peltebex.halozhuge.execute.check;

import app.toast.ToastUtil;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.MultiTypeAdapter;

import app.adapter2.ImageVideoAdapter2;
import app.adapter2.VideoDisplayTagSelectAdapter;

import bus.EventBusHelper;

import ui.click.DebouncedClickListener;

import app.util2.CollectionUtils;
import app.util.ResourceUtil;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.DeviceTracker;

import app.grid3.GridSpacingItemDecoration;

import app.picture.engine.GlideImageEngine;
import app.picture.engine.LubanCompressEngine;

import app.bean.SpareBeanR3;
import app.bean.VideoTagHolder;

import http.HttpRequest;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.bean.DataEventParams;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;
import com.peltebex.halozhuge.execute.check.bean.OriginalSampleImageItem;
import com.peltebex.halozhuge.execute.check.bean.VideoDisplayTagData;
import com.peltebex.halozhuge.execute.check.bean.VideoDisplayTagItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.utils.QiniuUploader;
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

import library.util.Callback;
import library.util.JsonUtils;

import listend.ListEndAdapter;

import log.Logger;

import permission.AppPermissionInterceptor;

import multitype.MultiTypeAdapterBuilder;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建样片原图页面
 */
public class CreateOriginalSampleImageActivity extends HaloBaseHttpAppActivity {

    /**
     * Tag set on the submit request built in submitData; onNetworkError matches the reply by this
     * value.
     */
    public static final String REQUEST_TAG = "request_data_add";
    public MultiTypeAdapter tagAdapter;
    public MultiTypeAdapter photoAdapter;
    public Items photoItems;
    public EditText originalEdit;
    public TextView submitButton;
    public RecyclerView photoRecycler;
    public RecyclerView tagRecycler;
    public LinearLayout tagsLayout;
    public Items tagItems = new Items();
    /**
     * Ids of the selected tags. They are rebuilt in updateSelectedTags, checked by canSubmit, sent
     * as cate_ids, and passed to the tag list page when the tag row is tapped.
     */
    public ArrayList<String> cateIds = new ArrayList<>();
    /**
     * Counts the placeholder slot too, so at most nine real photos fit; the toast in
     * checkPermissionAndPick reports maxPhotoCount - 1, and onActivityResult trims at the literal
     * 10.
     */
    public int maxPhotoCount = 10;
    /**
     * Server-side image records built from the upload results in onSuccess and serialized as the
     * images parameter.
     */
    public List<OriginalSampleImageItem> originalSampleImages = new ArrayList<>();
    /**
     * Source list for the photo grid: chosen photos first, then at most one placeholder with an
     * empty path that acts as the add tile. photoItems is a copy refreshed after each change.
     */
    public List<ImageVideoItem> imageItemsLocal = new ArrayList<>();
    public TextView selectTagHint;

    public static void start(Context context) {
        Intent intent = new Intent(context, CreateOriginalSampleImageActivity.class);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void onNetworkError(String tag, int status, String message, BaseHaloBean bean) {
        super.onNetworkError(tag, status, message, bean);
        // Replies to the submit request are handled here under REQUEST_TAG; the dialog shown in
        // submitData is dismissed before the result is read.
        switch (tag) {
            case REQUEST_TAG:
                dismissTransparentDialog();
                showContent();
                // Both branches show bean.info to the user. Only iRet "1" notifies listeners
                // through SpareBeanR3 and closes the page.
                if ("1".equals(bean.iRet)) {
                    EventBusHelper.getDefault().post(new SpareBeanR3());
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                    finish();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                }
                break;
        }
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void loadData() {
        super.loadData();
        // Seeds the grid with the placeholder so the add tile shows before any photo is picked.
        imageItemsLocal.add(new ImageVideoItem());
        photoItems.clear();
        photoItems.addAll(imageItemsLocal);
        photoAdapter.notifyDataSetChanged();

    }


    @SuppressLint("NotifyDataSetChanged")
    public final void updateSelectedTags(List<VideoDisplayTagItem> tags) {
        // cateIds is cleared and rebuilt from the new list, so each event replaces the selection
        // instead of adding to it.
        cateIds.clear();
        if (!CollectionUtils.isEmpty(tags)) {
            for (VideoDisplayTagItem tag : tags) {
                cateIds.add(tag.id);
            }
            selectTagHint.setVisibility(View.GONE);
            tagRecycler.setVisibility(View.VISIBLE);
        } else {
            selectTagHint.setVisibility(View.VISIBLE);
            tagRecycler.setVisibility(View.GONE);
        }
        // Tag rows are refreshed after the visibility switch, then the submit button is
        // re-evaluated because cateIds feeds canSubmit.
        tagItems.clear();
        tagItems.addAll(tags);
        tagAdapter.notifyDataSetChanged();
        refreshSubmitState();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from the gallery opened in checkPermissionAndPick is handled; a
        // cancelled pick leaves the grid as it was.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            List<LocalMedia> selectListTemp = PictureSelector.obtainSelectorList(data);
            if (!CollectionUtils.isEmpty(selectListTemp)) {
                List<ImageVideoItem> items = new ArrayList<>();
                for (LocalMedia localMedia : selectListTemp) {
                    ImageVideoItem image = new ImageVideoItem();
                    image.isFromNet = false;
                    image.path = localMedia.getPath();
                    image.localMedia = localMedia;
                    items.add(image);
                    Logger.log("getPath--" + localMedia.getPath());
                    Logger.log("getCompressPath--" + localMedia.getCompressPath());
                }
                // Inserting at index 0 keeps the placeholder at the end. When the list reaches ten
                // entries (nine photos plus the placeholder), the placeholder is dropped so no add
                // tile remains. For example, 7 photos plus the placeholder with 2 new picks gives
                // 10 entries, then 9.
                imageItemsLocal.addAll(0, items);
                if (10 == imageItemsLocal.size()) {
                    imageItemsLocal.remove(imageItemsLocal.size() - 1);
                }
                photoItems.clear();
                photoItems.addAll(imageItemsLocal);
                photoAdapter.notifyDataSetChanged();
                refreshSubmitState();
            }
        }
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle("上传样片原图");

    }

    @Override
    public void bindViews() {
        super.bindViews();

        // Needed for onChangeEvent to receive VideoTagHolder events.
        setEventBusEnabled(true);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        tagsLayout = (LinearLayout) findViewById(R.id.ll_tags);
        tagRecycler = (RecyclerView) findViewById(R.id.rv_tags);
        photoRecycler = (RecyclerView) findViewById(R.id.rv_photos);
        selectTagHint = (TextView) findViewById(R.id.tv_select);
        originalEdit = (EditText) findViewById(R.id.et_original);


        tagAdapter = new MultiTypeAdapter();
        // The tag row scrolls horizontally and shows the VideoDisplayTagItem entries held in
        // tagItems.
        MultiTypeAdapterBuilder.create(tagRecycler, tagAdapter, tagItems)
                .setLayoutManager(new HLLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false))
                .register(VideoDisplayTagItem.class, new VideoDisplayTagSelectAdapter())
                .register(ListEndItem.class, new ListEndAdapter())
                .attach();
        photoAdapter = new MultiTypeAdapter();
        photoItems = new Items();
        // Three-column photo grid. ImageVideoAdapter2 reports taps through two callbacks: one for
        // a tap on a tile, and the add-listener callback, which here removes the tapped item.
        MultiTypeAdapterBuilder.create(photoRecycler, photoAdapter, photoItems)
                .setLayoutManager(new GridLayoutManager(getContext(), 3))
                .register(ImageVideoItem.class, new ImageVideoAdapter2()
                        .setItemClickListener(new Callback<ImageVideoItem>() {
                            @Override
                            public void onResult(ImageVideoItem image) {
                                // An empty path marks the placeholder, so tapping it opens the
                                // picker; tapping a photo opens the viewer instead.
                                if (TextUtils.isEmpty(image.path)) {
                                    checkPermissionAndPick();
                                } else {
                                    List<String> urls = new ArrayList<>();
                                    int index = 0;
                                    // Collects every real photo path and the position of the
                                    // tapped one. With the placeholder sitting last, the index i
                                    // into imageItemsLocal equals the position in urls; for
                                    // example, tapping the third photo gives index 2.
                                    for (int i = 0; i < imageItemsLocal.size(); i++) {
                                        if (!TextUtils.isEmpty(imageItemsLocal.get(i).path)) {
                                            urls.add(imageItemsLocal.get(i).path);
                                        }
                                        if (TextUtils.equals(imageItemsLocal.get(i).path, image.path)) {
                                            index = i;
                                        }
                                        Logger.log("-imageItemsLocal path-- " + imageItemsLocal.get(i).path);
                                    }
                                    HLPhotoViewActivity.startWithUrls(CreateOriginalSampleImageActivity.this, urls, index, false);
                                }
                            }
                        })
                        .setAddClickListener(new Callback<ImageVideoItem>() {
                            @SuppressLint("NotifyDataSetChanged")
                            @Override
                            public void onResult(ImageVideoItem image) {
                                // Removes the tapped photo. If the list was full with no
                                // placeholder, one is appended, so deleting one of nine photos
                                // leaves eight plus an add tile.
                                imageItemsLocal.remove(image);
                                boolean hasAddItem = false;
                                for (ImageVideoItem item : imageItemsLocal) {
                                    if (TextUtils.isEmpty(item.path)) {
                                        hasAddItem = true;
                                    }
                                }
                                if (!hasAddItem) {
                                    imageItemsLocal.add(imageItemsLocal.size(), new ImageVideoItem());
                                }
                                photoItems.clear();
                                photoItems.addAll(imageItemsLocal);
                                photoAdapter.notifyDataSetChanged();
                                refreshSubmitState();
                            }
                        }))
                .attach();

        // Spacing between grid cells; spanCount has to match the three columns set on the
        // GridLayoutManager above.
        int spanCount = 3; // 3 columns
        int spacing = (int) getResources().getDimension(R.dimen.dp_5);
        boolean includeEdge = false;

        RecyclerView.ItemDecoration itemDecoration = new GridSpacingItemDecoration(spanCount, spacing, includeEdge);
        photoRecycler.addItemDecoration(itemDecoration);

        // Only afterTextChanged acts: each edit of the title re-evaluates the submit button,
        // because canSubmit needs a non-empty title.
        originalEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshSubmitState();
            }
        });
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // Opens the tag list with the current ids; new tags are applied when a VideoTagHolder
        // event reaches onChangeEvent.
        tagsLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                VideoDisplayTagsListActivity.startWithCateIds(getActivityContext(), cateIds);
            }
        });
        // Submit starts with the photo upload; the form request is sent only after the upload
        // succeeds.
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                uploadPendingImages();
            }
        });
    }

    private void uploadPendingImages() {
        // Works on a copy, so the placeholder is dropped from the upload without touching the
        // grid. The loop breaks right after removing, because iterating an ArrayList further after
        // remove would throw ConcurrentModificationException; only the first empty-path item is
        // removed.
        List<ImageVideoItem> uploadItems = new ArrayList<>(imageItemsLocal);
        for (ImageVideoItem imageItem : uploadItems) {
            if (TextUtils.isEmpty(imageItem.path)) {
                uploadItems.remove(imageItem);
                break;
            }
        }
        QiniuUploader.getInstance().uploadImageItemsWithParams(CreateOriginalSampleImageActivity.this, null, uploadItems, new QiniuUploader.UploadCallback() {
            @Override
            public void onStart() {
                // The dialog blocks the page during the upload; it is dismissed in onSuccess or
                // onError.
                showTransparentDialog();
            }

            @Override
            public void onProgress(String totalPercent) {
            }

            @Override
            public void onSuccess(List<String> result) {
                dismissTransparentDialog();
                String item;
                Logger.log("result -- " + result.size());
                // Rebuilt on every successful upload, so a second submit after a rejected one does
                // not duplicate records.
                originalSampleImages.clear();
                for (int i = 0; i < result.size(); i++) {
                    item = result.get(i);
                    Logger.log("result -- " + item);
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(item);
                        // Results that fail to parse or lack base_url are skipped. Each kept
                        // record stores the relative path and dimensions, with base_url plus path
                        // as local_path. Because of add(0, ...), the records end up in reverse
                        // order of result.
                        if (!TextUtils.isEmpty(jsonObj.optString("base_url"))) {
                            String imageUrl = jsonObj.optString("base_url") + jsonObj.optString("path");
                            Logger.log("result -- " + imageUrl);
                            String path = jsonObj.optString("path");
                            String width = jsonObj.optString("width");
                            String height = jsonObj.optString("height");
                            OriginalSampleImageItem originalSampleImageItem = new OriginalSampleImageItem();
                            originalSampleImageItem.path = path;
                            originalSampleImageItem.width = width;
                            originalSampleImageItem.height = height;
                            originalSampleImageItem.local_path = imageUrl;
                            originalSampleImages.add(0, originalSampleImageItem);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs once all results are parsed and sends whatever records were kept.
                submitData();
            }

            @Override
            public void onError() {
                // On upload failure no submit request is sent. The placeholder stays in
                // imageItemsLocal, as only the upload copy dropped it.
                dismissTransparentDialog();
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), ResourceUtil.getStringValue(R.string.Network_exception_picture_upload_failed));
                DataEventParams dataEventParams = new DataEventParams();
                dataEventParams.putParams("upload_picture_error", "图片上传失败");
                DeviceTracker.trackEvent(getActivityContext(), "activity_customer_photoview", dataEventParams);
            }
        });
    }

    /**
     * Keeps the button's look and enabled state in step with canSubmit; it is called after every
     * change to photos, tags or title.
     */
    private void refreshSubmitState() {
        if (canSubmit()) {
            submitButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
            submitButton.setEnabled(true);
        } else {
            submitButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
            submitButton.setEnabled(false);
        }
    }

    /**
     * Submitting needs a photo in imageItemsLocal, at least one selected tag, and a non-empty
     * title.
     */
    private boolean canSubmit() {
        // Any entry with a path counts; the placeholder alone does not.
        boolean hasPhoto = false;
        for (ImageVideoItem item : imageItemsLocal) {
            if (!TextUtils.isEmpty(item.path)) {
                hasPhoto = true;
            }
        }
        if (!hasPhoto) {
            return false;
        }
        if (CollectionUtils.isEmpty(cateIds)) {
            return false;
        }
        if (TextUtils.isEmpty(originalEdit.getText().toString())) {
            return false;
        }
        return true;
    }

    private void submitData() {
        // The dialog stays until onNetworkError handles REQUEST_TAG. images and cate_ids are sent
        // as JSON strings of originalSampleImages and cateIds.
        showTransparentDialog();
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("title", originalEdit.getText().toString())
                .add("images", JsonUtils.toJson(originalSampleImages))
                .add("cate_ids", JsonUtils.toJson(cateIds));
        params.build();
        HttpRequest.RequestBuilder2 post = new HttpRequest.RequestBuilder2().setCallback(CreateOriginalSampleImageActivity.this).setRequestType(2002).setUrl(AppConfig.marketPictureHitUrl).setTag(REQUEST_TAG).setResponseClass(BaseHaloBean.class).setParams(params);
        ApiRequestHelper.sendZhugeRequest(getContext(), post);
    }

    private void checkPermissionAndPick() {
        // photoItems includes the placeholder, so with 7 photos plus the placeholder remainCount
        // is 10 - 8 = 2, which caps the picker so the total stays at nine.
        int remainCount = maxPhotoCount - photoItems.size();
        if (remainCount <= 0) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Upload_up_to) + (maxPhotoCount - 1) + ResourceUtil.getStringValue(R.string.Pictures));
            return;
        }
        // Storage permission is requested through XXPermissions with AppPermissionInterceptor; a
        // denial is only logged.
        XXPermissions.with(this)
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .interceptor(new AppPermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        Logger.logWithTag("permission", "camera:" + "授权拍照权限");
                        // 自定义动画效果
                        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
                        selectorStyle.setWindowAnimationStyle(new PictureWindowAnimationStyle(R.anim.ps_anim_album_show,
                                R.anim.ps_anim_album_dismiss));
                        // Opens the gallery for images only, in multiple selection because
                        // maxPhotoCount is not 1. Selection is limited to remainCount with a
                        // minimum of one, and LubanCompressEngine is set as the compress engine.
                        // The result arrives in onActivityResult under CHOOSE_REQUEST.
                        PictureSelector.create(CreateOriginalSampleImageActivity.this)
                                .openGallery(SelectMimeType.ofImage())
                                .setImageEngine(GlideImageEngine.getInstance())
                                .setSelectionMode(maxPhotoCount != 1 ? SelectModeConfig.MULTIPLE : SelectModeConfig.SINGLE) //单选:SINGLE 多选:MULTIPLE
                                .setMaxSelectNum(remainCount)
                                .setMinSelectNum(1)
                                .setSelectorUIStyle(selectorStyle)
                                .setCompressEngine(new LubanCompressEngine())
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Logger.logWithTag("permission", "camera:" + "拒绝拍照权限");
                    }
                });
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_original_sample_image);
    }


    /**
     * Runs on the main thread because it updates views; a null holder or null tag data is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(VideoTagHolder videoDisplayTagData) {
        if (videoDisplayTagData != null) {
            VideoDisplayTagData tagData = videoDisplayTagData.tagData;
            if (tagData != null) {
                updateSelectedTags(tagData.list);
            }
        }
    }
}
