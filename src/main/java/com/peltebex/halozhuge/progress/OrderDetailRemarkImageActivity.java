/*
 * Lets the user collect remark images for an order in a four-column grid and hand the result back
 * over the event bus. Images chosen earlier arrive in the launch intent and new ones come from the
 * gallery picker. imageVideoItems is the grid model: image tiles followed by one empty-path
 * placeholder tile. photoItems is cleared and refilled from imageVideoItems after every change.
 * imageItems holds the uploaded image records. On submit, only files picked on this screen are
 * uploaded, their returned URLs are prepended to imageItems, and a TeamMemberEntry is posted
 * before the screen closes.
 */
package com.peltebex.halozhuge.progress;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.bean.DataEventParams;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;
import com.peltebex.halozhuge.progress.bean.ImageItem;
import com.peltebex.halozhuge.progress.bean.TeamMemberData;
import com.peltebex.halozhuge.utils.QiniuUploader;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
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
import app.util.ResourceUtil;
import app.toast.ToastUtil;
import events.RemarkDialogEvent;
import app.bean.TeamMemberEntry;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.DeviceTracker;
import app.grid3.GridSpacingItemDecoration;
import app.order.adapter.RemarkImageSelectAdapter;
import app.picture.engine.GlideImageEngine;
import app.picture.engine.LubanCompressEngine;
import permission.AppPermissionInterceptor;
import ui.click.DebouncedClickListener;
import log.Logger;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import library.util.JsonUtils;
import multitype.MultiTypeAdapterBuilder;
import bus.EventBusHelper;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 工单详情，批量添加图片
 * 销售订单 -- 工单备注
 */
public class OrderDetailRemarkImageActivity extends HaloBaseHttpAppActivity {
    public TextView submitButton;

    public RecyclerView photoRecyclerView;
    public TextView selectCountView;

    public String travelOrderId;
    public String selectHint;
    public TeamMemberData teamMemberData;


    public static final String REQUEST_DATA_ADD = "request_data_add";
    /**
     * Adapter and backing list for the grid; photoItems is always rebuilt from imageVideoItems
     * rather than edited directly.
     */
    public MultiTypeAdapter photoAdapter;
    public Items photoItems;

    /**
     * Counts grid tiles including the placeholder, so the value 10 leaves room for 9 images, which
     * is why the limit toast shows maxImageCount-1.
     */
    public int maxImageCount=10;
    /**
     * Uploaded or previously chosen image records with URL and size; this list is what gets posted
     * back, and after loadData it can be the same list object as teamMemberData.listImage.
     */
    public List<ImageItem> imageItems=new ArrayList<>();
    /**
     * Grid model in display order; an entry with an empty path is the placeholder tile that opens
     * the picker.
     */
    public List<ImageVideoItem> imageVideoItems=new ArrayList<>();


    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_detail_remark_image);
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle("添加图片");

        topBarBack.setImageResource(R.drawable.nav_btn_close_black);
    }

    @SuppressLint("NewApi")
    @Override
    public void bindViews() {
        super.bindViews();
        submitButton = findViewById(R.id.tv_submit);
        photoRecyclerView = findViewById(R.id.rv_photos);
        selectCountView = findViewById(R.id.tv_select);

        // Extra keys must match the ones written in launch.
        travelOrderId = getIntent().getStringExtra("id");
        selectHint = getIntent().getStringExtra("selectImageHint");
        //跟前一个页面已经选择的数据
        teamMemberData = (TeamMemberData) getIntent().getSerializableExtra("data");

        // The grid registers only ImageVideoItem, so photoItems must contain ImageVideoItem
        // entries only.
        photoAdapter = new MultiTypeAdapter();
        photoItems = new Items();
        MultiTypeAdapterBuilder.create(photoRecyclerView, photoAdapter, photoItems)
                .setLayoutManager(new GridLayoutManager(getContext(),4))
                .register(ImageVideoItem.class, new RemarkImageSelectAdapter()
                        .setItemClickListener(new Callback<ImageVideoItem>() {
                            @Override
                            public void onResult(ImageVideoItem item) {
                                // An empty path marks the placeholder tile, so tapping it opens
                                // the picker instead of the preview.
                                if (TextUtils.isEmpty(item.path)) {
                                    pickImages();
                                } else {
                                    // Collects every non-empty path for the viewer and finds the
                                    // tapped tile's index; because the placeholder sits last, that
                                    // index also matches items2, e.g. tapping the second of [A, B,
                                    // placeholder] opens the viewer at position 1.
                                    List<String> items2=new ArrayList<>();
                                    int position=0;
                                    for (int i=0;i<imageVideoItems.size();i++){
                                        if (!TextUtils.isEmpty(imageVideoItems.get(i).path)){
                                            items2.add(imageVideoItems.get(i).path);
                                        }
                                        if (TextUtils.equals(imageVideoItems.get(i).path,item.path)){
                                            position=i;
                                        }
                                        Logger.print("-imageItemsLocal path-- " + imageVideoItems.get(i).path);
                                    }
                                    HLPhotoViewActivity.startWithUrls(OrderDetailRemarkImageActivity.this, items2, position, false);
                                }
                            }
                        }).setAddClickListener(new Callback<ImageVideoItem>() {
                            @Override
                            @SuppressLint("NotifyDataSetChanged")
                            public void onResult(ImageVideoItem imageVideoItem) {
                                // This listener fires when a tile is deleted; remove(Object)
                                // relies on ImageVideoItem equality to find the entry.
                                imageVideoItems.remove(imageVideoItem);
                                // Checks whether a placeholder still exists after the removal,
                                // since a full grid has none.
                                boolean isExist=false;
                                for (ImageVideoItem imageItem:imageVideoItems){
                                    if (TextUtils.isEmpty(imageItem.path)){
                                        isExist=true;
                                    }
                                }
                                // Only images that came from earlier data or an upload have a
                                // record in imageItems; the break is required because continuing
                                // the for-each after remove would throw
                                // ConcurrentModificationException.
                                for (ImageItem item:imageItems){
                                    if (TextUtils.equals(item.path,imageVideoItem.path)){
                                        imageItems.remove(item);
                                        break;
                                    }
                                }
                                // Restores the placeholder at the end, e.g. deleting one image
                                // from a full grid of 9 leaves 8 images plus the add tile.
                                if (!isExist) {
                                    imageVideoItems.add(imageVideoItems.size(),new ImageVideoItem());
                                }

                                photoItems.clear();
                                photoItems.addAll(imageVideoItems);
                                photoAdapter.notifyDataSetChanged();
                                refreshSubmitButton();

                                // listImage is only set when records remain, so an empty result
                                // leaves the TeamMemberData default; the entry carries the
                                // refreshed count text and the tag "1", unlike "0" on submit.
                                TeamMemberData data = new TeamMemberData();

                                if (!CollectionUtils.isEmpty(imageItems)) {
                                    data.listImage = imageItems;
                                }
                                EventBusHelper.getDefault().post(new TeamMemberEntry(selectHint, data,"1"));
                            }
                        }))
                .attach();
        // Spacing uses the same column count (4) as the GridLayoutManager so the decoration lines
        // up with the columns.
        int spacing = (int) getResources().getDimension(R.dimen.dp_5);
        photoRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, spacing, false));
    }


    @Override
    public void initListeners() {
        super.initListeners();
        topBarBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Closing posts RemarkDialogEvent before finishing, so the remark dialog shows
                // again.
                EventBusHelper.getDefault().post(new RemarkDialogEvent());
                finish();

            }
        });
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                uploadImagesAndFinish();
            }
        });
    }


    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void loadData() {
        super.loadData();
        // The incoming hint is shown briefly, then replaced by the count text when
        // refreshSubmitButton runs below.
        if (!TextUtils.isEmpty(selectHint)){
            selectCountView.setText(selectHint);
        }
        photoItems.clear();
        // Inserting each record at index 0 reverses their order, e.g. listImage [A, B] becomes
        // tiles [B, A] before the placeholder is added.
        if (teamMemberData != null && !CollectionUtils.isEmpty(teamMemberData.listImage)) {
            imageItems=teamMemberData.listImage;
            for (ImageItem item:imageItems){
                ImageVideoItem imageVideoItem=new ImageVideoItem();
                imageVideoItem.path=item.path;
                imageVideoItems.add(0,imageVideoItem);
            }
        }
        // The placeholder is always appended last, so the grid starts with an add tile even when
        // no earlier images exist.
        imageVideoItems.add(new ImageVideoItem());
        photoItems.addAll(imageVideoItems);
        photoAdapter.notifyDataSetChanged();

        refreshSubmitButton();
    }


    @Override
    public void onNetworkError(String requestCode, int errorType, String errorMessage, BaseHaloBean baseHaloBean) {
        super.onNetworkError(requestCode, errorType, errorMessage, baseHaloBean);
        // Only the image-submit request is handled here; other tags fall through to the base class
        // handling.
        switch (requestCode) {
            case REQUEST_DATA_ADD:
                dismissTransparentDialog();
                showContent();
                // An iRet of "1" closes the screen after showing the server message; any other
                // value only shows the message.
                if ("1".equals(baseHaloBean.iRet)) {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    finish();
                } else {
                    //會直接彈出提示
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }

                break;
        }
    }


    @SuppressLint("SetTextI18n")
    public final void updateSelectedCount() {
        // Counts only tiles with a path, skipping the placeholder, e.g. [A, B, placeholder] shows
        // a count of 2.
        if (!CollectionUtils.isEmpty(imageVideoItems)) {
            int size=0;
            for (ImageVideoItem imageVideoItem:imageVideoItems){
                if (!TextUtils.isEmpty(imageVideoItem.path)){
                    size+=1;
                }
            }
            selectCountView.setText("已选择：" + size + "张");

        } else {
            selectCountView.setText("已选择：");
        }
        // Keeps selectHint equal to the displayed count text so the posted TeamMemberEntry carries
        // the current count.
        selectHint = selectCountView.getText().toString();

    }

    @SuppressLint("SetTextI18n")
    private void refreshSubmitButton() {
        updateSelectedCount();
        // Submit is enabled only while at least one real image tile exists; the placeholder alone
        // keeps it disabled.
        if (hasSelectedImages()) {
            submitButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
            submitButton.setEnabled(true);
        } else {
            submitButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
            submitButton.setEnabled(false);
        }
    }

    private boolean hasSelectedImages() {
        for (ImageVideoItem imageVideoItem : imageVideoItems) {
            if (!TextUtils.isEmpty(imageVideoItem.path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends imageItems as JSON with the order id; the REQUEST_DATA_ADD tag routes failures to
     * onNetworkError above.
     */
    private void submitTravelOrderImages() {
        showTransparentDialog();
        HLRequestParamsEntity requestParams = new HLRequestParamsEntity()
                .add("images", JsonUtils.toJson(imageItems))
                .add("travel_order_id",travelOrderId);

        requestParams.build();
        HttpRequest.Builder requestBuilder = new HttpRequest.Builder()
                .setCallback(this)
                .setRequestType(2002)
                .setUrl(AppConfig.marketPictureHitUrl)
                .setTag(REQUEST_DATA_ADD)
                .setResponseClass(BaseHaloBean.class)
                .setParams(requestParams);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);

    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results started by pickImages with CHOOSE_REQUEST are handled; a cancelled
        // or empty selection leaves the grid unchanged.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            List<LocalMedia> selectLocalMedia = PictureSelector.obtainSelectorList(data);
            if (!CollectionUtils.isEmpty(selectLocalMedia)) {
                // 在 Activity 中回调处理压缩后的图片
                List<ImageVideoItem> compressedImages = new ArrayList<>();
                for (LocalMedia mediaFile : selectLocalMedia) {
                    ImageVideoItem media = new ImageVideoItem();
                    media.isFromNet = false;
                    media.path = mediaFile.getPath();
                    // The attached LocalMedia is what later marks a tile as newly picked and due
                    // for upload.
                    media.localMedia = mediaFile; // 保存原始 LocalMedia 对象
                    compressedImages.add(media);
                    Logger.print("getPath--"+mediaFile.getPath());
                    Logger.print("getCompressPath--"+mediaFile.getCompressPath());
                }
                // New images go in front of existing ones, which keeps the placeholder at the end.
                imageVideoItems.addAll(0,compressedImages);
                // The picker limit fills the grid to exactly 10 tiles at most, e.g. 3 images plus
                // placeholder leaves 6 slots, picking 6 gives 10, and the trailing placeholder is
                // then dropped.
                if (10==imageVideoItems.size()){
                    imageVideoItems.remove(imageVideoItems.size()-1);
                }
                photoItems.clear();
                photoItems.addAll(imageVideoItems);
                photoAdapter.notifyDataSetChanged();

                refreshSubmitButton();
            }

        }
    }

    private void uploadImagesAndFinish() {
        // 检查是否有本地选择的图片
        List<ImageVideoItem> validImages = new ArrayList<>();
        // Tiles without localMedia came from earlier data and already have records in imageItems,
        // so only this screen's picks are uploaded.
        if (!CollectionUtils.isEmpty(imageVideoItems)) {
            for (ImageVideoItem imageItem : imageVideoItems) {
                if (!TextUtils.isEmpty(imageItem.path) && imageItem.localMedia != null) {
                    validImages.add(imageItem);
                }
            }
        }

        // With nothing new to upload, the existing records are posted straight back with the tag
        // "0".
        if (CollectionUtils.isEmpty(validImages)) {
            // 没有有效图片，直接返回结果
            TeamMemberData data = new TeamMemberData();
            if (!CollectionUtils.isEmpty(imageItems)) {
                data.listImage = imageItems;
            }
            EventBusHelper.getDefault().post(new TeamMemberEntry(selectHint, data,"0"));
            finish();
            return;
        }
        // The upload callbacks drive the loading dialog: onStart shows it, and onSuccess and
        // onError dismiss it.
        QiniuUploader.getInstance().uploadImageItemsWithParams(this,
                null, validImages, new QiniuUploader.UploadCallback() {
                    @Override
                    public void onStart() {
                        showTransparentDialog();
                    }

                    @Override
                    public void onProgress(String progress) {
                    }

                    @Override
                    public void onSuccess(List<String> results) {
                        // 图片上传成功后更新imageItems并结束Activity
                        dismissTransparentDialog();
                        Logger.print("result -- " + results.size());
                        for (int i = 0; i < results.size(); i++) {
                            String result = results.get(i);
                            Logger.print("result -- " + result);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(result);
                                // A result without base_url, or one that is not valid JSON, adds
                                // no record and is skipped.
                                if (!TextUtils.isEmpty(jsonObject.optString("base_url"))) {
                                    String fullUrl = jsonObject.optString("base_url") + jsonObject.optString("path");
                                    Logger.print("result -- " + fullUrl);
                                    String path=jsonObject.optString("path");
                                    String width=jsonObject.optString("width");
                                    String height=jsonObject.optString("height");
                                    ImageItem imageItem = new ImageItem();
                                    imageItem.path=fullUrl;
                                    imageItem.width=width;
                                    imageItem.height=height;

                                    // Each uploaded record is prepended, so results [X, Y] end up
                                    // ordered Y, X ahead of the earlier records.
                                    imageItems.add(0,imageItem);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        TeamMemberData data = new TeamMemberData();
                        if (!CollectionUtils.isEmpty(imageItems)) {
                            data.listImage = imageItems;
                        }
                        // Posts the merged records with the tag "0", the same as the no-upload
                        // path, and then closes.
                        EventBusHelper.getDefault().post(new TeamMemberEntry(selectHint, data,"0"));

                        finish();
                    }

                    @Override
                    public void onError() {
                        // 上传失败
                        dismissTransparentDialog();
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(),
                                ResourceUtil.getStringValue(R.string.Network_exception_picture_upload_failed));
                        DataEventParams dataEventParams = new DataEventParams() ;
                        dataEventParams.putParams("upload_picture_error","图片上传失败");
                        DeviceTracker.trackEvent(getHostActivity(),"activity_customer_photoview",dataEventParams);

                    }
                });
    }

    private void pickImages() {
        // photoItems includes the placeholder, e.g. 4 images plus placeholder gives 10 - 5 = 5
        // more images allowed.
        final int remainingImageCoun=maxImageCount-photoItems.size();
        if (remainingImageCoun<=0) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Upload_up_to)
                    +(maxImageCount-1) + ResourceUtil.getStringValue(R.string.Pictures));
            return;
        }

        // Storage permission is requested first, and the gallery opens only from onGranted; on
        // denial the request is only logged.
        XXPermissions.with(this)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE).interceptor(new AppPermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        Logger.printTagged("permission", "camera:授权拍照权限");
                        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
                        // 设置自定义动画
                        PictureWindowAnimationStyle animationStyle = new PictureWindowAnimationStyle(
                                R.anim.ps_anim_album_show,
                                R.anim.ps_anim_album_dismiss);
                        selectorStyle.setWindowAnimationStyle(animationStyle);
                        PictureSelector.create(OrderDetailRemarkImageActivity.this)
                                .openGallery(SelectMimeType.ofImage())
                                .setImageEngine(GlideImageEngine.getInstance())
                                .setSelectionMode(maxImageCount==1? SelectModeConfig.SINGLE:SelectModeConfig.MULTIPLE)
                                .setMaxSelectNum(remainingImageCoun)
                                .setMinSelectNum(1)
                                .setSelectorUIStyle(selectorStyle)
                                .setCompressEngine(new LubanCompressEngine())
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean never) {
                        Logger.printTagged("permission", "camera:拒绝拍照权限");

                    }
                });

    }
    /**
     * Writes the extras read back in bindViews; teamMemberData must be Serializable, since it is
     * read with getSerializableExtra.
     */
    public static void launch(Context context, String progressId, String selectImageHint, TeamMemberData teamMemberData) {
        Intent intent = new Intent(context, OrderDetailRemarkImageActivity.class);
        intent.putExtra("id", progressId);
        intent.putExtra("selectImageHint", selectImageHint);
        intent.putExtra("data", teamMemberData);
        context.startActivity(intent);
        // The slide transition needs an Activity, so other contexts start the screen with the
        // default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
        }
    }

}
