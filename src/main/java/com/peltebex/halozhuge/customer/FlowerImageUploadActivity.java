/*
 * Lets the user view, replace and submit three flower photos for one record, in slots 0 to 2
 * (bridal bouquet, corsage, wrist flower), along with corsage and wrist-flower counts. bindViews
 * builds the slots from the images passed to launch, and editableFlag being "1" decides whether
 * slots can be picked or only viewed. pickImage opens a gallery; its result lands in
 * onActivityResult, which fills selectedItems. On submit, the slots whose isFromNet is false are
 * uploaded through QiniuUploader first. Every slot is then turned into a JSON string in slot
 * order, and submitImages posts them all with the counts.
 */
package com.peltebex.halozhuge.customer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.bean.DataEventParams;
import com.peltebex.halozhuge.baserooter.bean.ImageBean;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;
import com.peltebex.halozhuge.customer.bean.CustomerDetailItem;
import com.peltebex.halozhuge.utils.QiniuUploader;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

import bus.EventBusHelper;
import ui.click.DebouncedClickListener;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.DeviceTracker;
import app.picture.engine.GlideImageEngine;
import app.picture.engine.LubanCompressEngine;
import event.CustomerDetailUpdateEvent;
import permission.AppPermissionInterceptor;
import library.util.JsonUtils;
import log.Logger;
import number.NumberParser;
import http.HttpRequest;
import app.util.ResourceUtil;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowerImageUploadActivity extends HaloBaseHttpAppActivity {
    /**
     * Sent as the "id" URL part in submitImages.
     */
    public String recordId;
    public LinearLayout itemLayout1, itemLayout2, itemLayout3;
    public List<LinearLayout> itemLayouts;
    public HLLoadingImageView uploadView1, uploadView2, uploadView3;
    public List<HLLoadingImageView> uploadViews;
    public List<ImageBean> imageList;
    /**
     * Maps slot index to the type constant used as the picker request code: index 0 to 1, 1 to 2,
     * 2 to 3; onActivityResult uses indexOf to map back.
     */
    public List<Integer> typeList;
    /**
     * One entry per slot, null until a photo is loaded from imageList or picked; submit requires
     * all three to be set.
     */
    public ImageVideoItem[] selectedItems = new ImageVideoItem[3];
    /**
     * "1" lets filled slots be replaced and empty ones filled; any other value, including null,
     * makes the screen read-only.
     */
    public String editableFlag;
    public static final int BRIDAL_BOUQUET_TYPE = 1;
    public static final int CORSAGE_TYPE = 2;
    public static final int WRIST_FLOWER_TYPE = 3;
    public EditText wristFlowerNumInput, corsageNumInput;
    public static final String SAVE_REQUEST_TAG = "REQUEST_CUSTOMER_HOTEL_PICS_SAVE";
    public TextView submitButton;
    /**
     * Its counts fill the two inputs only when imageList is not empty.
     */
    public CustomerDetailItem.Number number;


    public static void launch(Context context, String id,
                              List<ImageBean> imageList,
                              String title, String editableFlag, CustomerDetailItem.Number number) {
        Intent intent = new Intent(context, FlowerImageUploadActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("editable", editableFlag);
        // The list must be Serializable at run time for this cast; initContentView casts it back
        // to List<ImageBean>.
        intent.putExtra("images", (Serializable) imageList);
        intent.putExtra("number", number);

        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void onNetworkError(String tag, int id, String msg, BaseHaloBean bean) {
        super.onNetworkError(tag, id, msg, bean);
        switch (tag) {
            case SAVE_REQUEST_TAG:
                // The dialog shown during submit is cleared here for both outcomes.
                dismissTransparentDialog();
                // Success shows a toast, posts CustomerDetailUpdateEvent and closes the screen.
                // Failure shows the server message and the empty layout.
                if ("1".equals(bean.iRet)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Submitted_successfully));
                    EventBusHelper.getDefault().post(new CustomerDetailUpdateEvent());
                    finish();
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_flower_image_upload);
        // Extras are read here, before bindViews uses imageList, number and editableFlag.
        recordId = getIntent().getStringExtra("id");
        editableFlag = getIntent().getStringExtra("editable");
        imageList = (List<ImageBean>) getIntent().getSerializableExtra("images");
        number = (CustomerDetailItem.Number) getIntent().getSerializableExtra("number");
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setCenterTitle(getIntent().getStringExtra("title"));
        uploadView1 = (HLLoadingImageView) findViewById(R.id.iv_upload_1);
        uploadView2 = (HLLoadingImageView) findViewById(R.id.iv_upload_2);
        uploadView3 = (HLLoadingImageView) findViewById(R.id.iv_upload_3);
        itemLayout1 = (LinearLayout) findViewById(R.id.ll_iv1);
        itemLayout2 = (LinearLayout) findViewById(R.id.ll_iv2);
        itemLayout3 = (LinearLayout) findViewById(R.id.ll_iv3);
        wristFlowerNumInput = findViewById(R.id.et_wrist_flower_num);
        corsageNumInput = findViewById(R.id.et_corsage_num);
        submitButton = findViewById(R.id.tv_submit);

        itemLayouts = new ArrayList<>();
        itemLayouts.add(itemLayout1);
        itemLayouts.add(itemLayout2);
        itemLayouts.add(itemLayout3);

        uploadViews = new ArrayList<>();
        uploadViews.add(uploadView1);
        uploadViews.add(uploadView2);
        uploadViews.add(uploadView3);

        typeList = new ArrayList<>();
        typeList.add(BRIDAL_BOUQUET_TYPE);
        typeList.add(CORSAGE_TYPE);
        typeList.add(WRIST_FLOWER_TYPE);

        // With no images at all, every slot starts empty and pickable whatever editableFlag holds,
        // the counts stay blank, and submit is shown.
        if (CollectionUtils.isEmpty(imageList)) {
            for (int i = 0; i < selectedItems.length; i++) {
                uploadViews.get(i).loadResource(R.drawable.customer_ico_addpic,
                        HLLoadingImageView.Type.SMALL);
                final int position = i;
                uploadViews.get(i).setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        pickImage(typeList.get(position));
                    }
                });
            }
            submitButton.setVisibility(View.VISIBLE);
        } else {
            //花数数
            if (number != null) {
                wristFlowerNumInput.setText(number.wrist_flower_num);
                corsageNumInput.setText(number.corsage_num);
            }

            // This branch reads imageList.get(0) to get(2), so a non-empty list needs at least
            // three entries, matched to slots by position.
            for (int i = 0; i < selectedItems.length; i++) {
                // An empty path means this slot has no photo yet.
                if (TextUtils.isEmpty(imageList.get(i).path)) {
                    if ("1".equals(editableFlag)) {
                        uploadViews.get(i).loadResource(R.drawable.customer_ico_addpic,
                                HLLoadingImageView.Type.SMALL);
                        final int position = i;
                        uploadViews.get(i).setOnClickListener(new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View v) {
                                pickImage(typeList.get(position));
                            }
                        });

                    } else {
                        // Read-only screens hide empty slots entirely.
                        itemLayouts.get(i).setVisibility(View.GONE);
                    }

                } else {
                    ImageVideoItem imageVideoItem = new ImageVideoItem();
                    // isFromNet true marks an image already on the server, so submit sends its
                    // path as it is instead of uploading it.
                    imageVideoItem.isFromNet = true;
                    imageVideoItem.path = imageList.get(i).path;
                    // Width and height arrive as strings and are parsed here so that submit can
                    // send them back.
                    imageVideoItem.width = NumberParser.parseInt(imageList.get(i).width);
                    imageVideoItem.height = NumberParser.parseInt(imageList.get(i).height);
                    selectedItems[i] = imageVideoItem;
                    uploadViews.get(i).loadImage(imageList.get(i).path,
                            HLLoadingImageView.Type.SMALL);
                    final int position = i;
                    uploadViews.get(i).setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            // editableFlag is checked at click time. Editable slots open the
                            // picker again; read-only slots open a viewer showing only this image.
                            if ("1".equals(editableFlag)) {
                                pickImage(typeList.get(position));
                            } else {
                                List<String> imageHaloThumbList = new ArrayList<>();
                                imageHaloThumbList.add(imageList.get(position).path);
                                HLPhotoViewActivity.startWithUrls(FlowerImageUploadActivity.this, imageHaloThumbList, 0, true);
                            }
                        }
                    });
                }
            }
            if ("1".equals(editableFlag)) {
                submitButton.setVisibility(View.VISIBLE);
            } else {
                submitButton.setVisibility(View.GONE);
                wristFlowerNumInput.setEnabled(false);
                corsageNumInput.setEnabled(false);
            }
        }

        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Checks run in order: corsage count, wrist count, then slots 0, 1 and 2. Each
                // stops at the first failure with its own toast, so past these checks every slot
                // is non-null.
                if (TextUtils.isEmpty(corsageNumInput.getText().toString())) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_enter_the_number_of_corsage));
                    return;
                }

                if (TextUtils.isEmpty(wristFlowerNumInput.getText().toString())) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_enter_the_number_of_wrist_flowers));
                    return;
                }

                if (selectedItems[0] == null) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_upload_flowers_in_hand));
                    return;
                }

                if (selectedItems[1] == null) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_upload_the_corsage));
                    return;
                }

                if (selectedItems[2] == null) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_upload_wrist_flower));
                    return;
                }

                // Collects only newly picked images, which still need uploading.
                List<ImageVideoItem> tmpList = new ArrayList<>();
                for (int i = 0; i < selectedItems.length; i++) {
                    if (!selectedItems[i].isFromNet) {
                        tmpList.add(selectedItems[i]);
                    }
                }

                // Nothing is new, so every slot is already on the server and its stored path and
                // size are sent directly, without an upload.
                if (CollectionUtils.isEmpty(tmpList)) {
                    List<String> uploadImages = new ArrayList<>();
                    for (int i = 0; i < selectedItems.length; i++) {
                        // Each slot is encoded as a JSON array holding one object with path, width
                        // and height, e.g. an 800 by 600 image gives
                        // [{"path":"p","width":"800","height":"600"}]; submitImages posts one such
                        // string per field.
                        Map<String, String> tmpMap = new HashMap<>();
                        List<Map<String, String>> tmpList2 = new ArrayList<>();
                        tmpMap.put("path", selectedItems[i].path);
                        tmpMap.put("width", selectedItems[i].width + "");
                        tmpMap.put("height", selectedItems[i].height + "");
                        tmpList2.add(tmpMap);
                        uploadImages.add(JsonUtils.toJson(tmpList2));
                    }
                    showTransparentDialog();
                    submitImages(uploadImages);
                } else {
                    // Only the new images are uploaded. The transparent dialog is shown from
                    // onStart and is dismissed either on error or by the save response handler.
                    QiniuUploader.getInstance().uploadImageItemsWithParams(FlowerImageUploadActivity.this, null, tmpList,
                            new QiniuUploader.UploadCallback() {
                                @Override
                                public void onStart() {
                                    showTransparentDialog();
                                }

                                @Override
                                public void onSuccess(List<String> imagesJsonList) {
                                    //修改时2上传全部的图
                                    List<String> uploadImages = new ArrayList<>();
                                    // Rebuilds all three slots in order. Upload results are taken
                                    // from the front of imagesJsonList, so they must come back in
                                    // the same order as tmpList. Example: slot 0 from the server,
                                    // slots 1 and 2 new; slot 1 takes entry 0 and removes it, and
                                    // slot 2 then takes the entry that moved to index 0.
                                    for (int i = 0; i < selectedItems.length; i++) {
                                        Map<String, String> tmpMap2;
                                        List<Map<String, String>> tmpList2 = new ArrayList<>();
                                        if (selectedItems[i].isFromNet) {
                                            tmpMap2 = new HashMap<>();
                                            tmpMap2.put("path", selectedItems[i].path);
                                            tmpMap2.put("width", selectedItems[i].width + "");
                                            tmpMap2.put("height", selectedItems[i].height + "");
                                        } else {
                                            // Each uploaded entry is a JSON object; its path is
                                            // made absolute by putting base_url in front, and any
                                            // other keys it carries are sent as returned.
                                            tmpMap2 = JsonUtils.fromJson(imagesJsonList.get(0),
                                                    new TypeToken<Map<String, String>>() {
                                                    }.getType());
                                            tmpMap2.put("path", tmpMap2.get("base_url") + tmpMap2.get("path"));
                                            //上传成功后，就从列表中移除掉
                                            imagesJsonList.remove(0);
                                        }
                                        tmpList2.add(tmpMap2);
                                        uploadImages.add(JsonUtils.toJson(tmpList2));
                                    }
                                    submitImages(uploadImages);
                                }

                                @Override
                                public void onError() {
                                    // On upload failure the dialog is cleared, a toast is shown
                                    // and a tracking event is recorded. Nothing is submitted and
                                    // selectedItems keeps its slots, so submit can be tapped
                                    // again.
                                    dismissTransparentDialog();
                                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), ResourceUtil.getStringValue(R.string.Network_exception_picture_upload_failed));
                                    DataEventParams dataEventParams = new DataEventParams();
                                    dataEventParams.putParams("upload_picture_error", "图片上传失败");
                                    DeviceTracker.track(getActivity(), "activity_flower_image_upload", dataEventParams);
                                }

                                @Override
                                public void onProgress(String progress) {
                                }
                            });

                }

            }
        });

    }


    /**
     * The type constant is passed as the request code, so onActivityResult knows which slot the
     * photo belongs to. Storage-management and camera permissions are both requested; the gallery
     * opens only in onGranted, and a denial is only logged.
     */
    private void pickImage(int requestCode) {
        XXPermissions.with(this)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .permission(Manifest.permission.CAMERA)
                .interceptor(new AppPermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        Logger.log("permission", "camera:授权拍照权限");
                        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
                        selectorStyle.setWindowAnimationStyle(new PictureWindowAnimationStyle(R.anim.ps_anim_album_show,
                                R.anim.ps_anim_album_dismiss));
                        PictureSelector.create(FlowerImageUploadActivity.this)
                                .openGallery(SelectMimeType.ofImage())
                                .setImageEngine(GlideImageEngine.getInstance())
                                .setSelectionMode(1)
                                .setSelectorUIStyle(selectorStyle)
                                .setCompressEngine(new LubanCompressEngine())
                                .forResult(requestCode);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Logger.log("permission", "camera:拒绝拍照权限");
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the slot as it was.
        if (resultCode == RESULT_OK) {
            // requestCode is a type from pickImage, and indexOf turns it back into the slot, e.g.
            // CORSAGE_TYPE 2 gives slot 1.
            int position = typeList.indexOf(requestCode);
            // Only the first selected item is used.
            LocalMedia localMedia = PictureSelector.obtainSelectorList(data).get(0);
            ImageVideoItem imageVideoItem = new ImageVideoItem();
            imageVideoItem.isFromNet = false;
            // The compressed file is preferred, then the cropped path, then the original file.
            // isFromNet false makes submit upload this file.
            imageVideoItem.path = localMedia.isCompressed() ? localMedia.getCompressPath()
                    : localMedia.isCut() ? localMedia.getCutPath() : localMedia.getRealPath();
            imageVideoItem.localMedia = localMedia;
            uploadViews.get(position).loadImage(imageVideoItem.path,
                    HLLoadingImageView.Type.SMALL);
            // Replaces any earlier image in the slot, including one from the server, so that slot
            // will be uploaded on submit.
            selectedItems[position] = imageVideoItem;
        }
    }

    /**
     * uploadImages needs at least three slot strings in order: index 0 bouquet, 1 corsage, 2
     * wrist. The counts are read from the inputs when the request is built. The record id and
     * "flower/approve" become URL parts, and the response comes back under SAVE_REQUEST_TAG.
     */
    private void submitImages(List<String> uploadImages) {
        String wristFlowerNum = wristFlowerNumInput.getText().toString();
        String corsageNum = corsageNumInput.getText().toString();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("bridal_bouquet_images", uploadImages.get(0))
                .add("corsage_images", uploadImages.get(1))
                .add("wrist_images", uploadImages.get(2))
                .add("wrist_flower_num", wristFlowerNum)
                .add("corsage_num", corsageNum)
                .addUrlPart("id", recordId)
                .addUrlPart("flower/approve")
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest
                .RequestBuilder2()
                .setCallback(this)
                .setRequestMethod(2002)
                .setUrl(AppConfig.marketTravelOrderAlt7Url)
                .setTag(SAVE_REQUEST_TAG)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

}
