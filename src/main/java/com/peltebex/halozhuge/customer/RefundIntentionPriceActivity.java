/*
 * Builds a form for filing a refund request on an intention deposit named by the "id" extra.
 * loadData fetches the refund reasons that the reason picker shows, while the way picker offers
 * four fixed options and reveals the account fields for the two offline ways. Picking a proof
 * image asks for storage permission, opens a single-image gallery, and onActivityResult stores the
 * chosen file in certificatePath. Submitting checks the fields in order, uploads the image, and
 * then sends the refund request with the uploaded path and size. Both server replies are handled
 * in onNetworkError by request tag, and a successful refund reply closes the screen.
 */
package com.peltebex.halozhuge.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.bean.DataEventParams;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;
import com.peltebex.halozhuge.customer.bean.RefundReasonBean;
import com.peltebex.halozhuge.customer.bean.RefundReasonData;
import com.peltebex.halozhuge.customer.bean.RefundReasonItem;
import com.peltebex.halozhuge.customer.bean.RefundStatusBean;
import com.peltebex.halozhuge.utils.QiniuUploader2;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.invitation_card.baserooter.utils.ListUtils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.DeviceTracker;
import app.picture.engine.GlideImageEngine;
import app.picture.engine.LubanCompressEngine;
import app.toast.ToastUtil;
import http.HttpRequest;
import ui.click.DebouncedClickListener;
import log.Logger;
import library.util.JsonUtils;
import permission.AppPermissionInterceptor;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

/**
 * 创建意向金退款审批
 */


public class RefundIntentionPriceActivity extends HaloBaseHttpAppActivity {
    public LinearLayout reasonLayout; //原因选择item
    public LinearLayout wayLayout; //方式选择item
    public TextView reasonView; //原因显示
    public TextView wayView; //方式显示
    public HLLoadingImageView imageView;//添加/显示图片
    public TextView submitView; //提交

    public String intentionId; //意向金id
    /**
     * Raw reason payload from the last successful reason reply, kept alongside the picker entries
     * built from it.
     */
    public RefundReasonData reasonData;
    /**
     * Stays empty until the reason reply arrives, and the reason picker does nothing while it is
     * empty.
     */
    public List<CommonData> reasonList = new ArrayList<>();
    /**
     * Filled in onBeforeInitViews with four fixed entries; the chosen value is both the displayed
     * text and the back_type sent to the server.
     */
    public List<CommonData> wayList = new ArrayList<>();

    /**
     * Both tags are given to the request builders and compared in onNetworkError to tell the two
     * replies apart.
     */
    public static final String REASON_REQUEST_TAG = "REQUEST_INTENTION_REFUND_REASON";
    public static final String REFUND_REQUEST_TAG = "REQUEST_INTENTION_REFUND";
    /**
     * Holds the two account inputs and is shown only when the chosen way contains "直播线下" or
     * "线下红包".
     */
    public LinearLayout accountLayout;
    public EditText accountEdit;
    public EditText accountNameEdit;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_intention_price_refund);
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle("创建意向金退款审批");
        // Clearing first stops a repeated call from adding the four options twice.
        wayList.clear();
        // Each entry's id equals its list position, and its key and value are the same text, so
        // getValue returns exactly the label the picker shows.
        wayList.add(new CommonData(0, "直播线上", "直播线上"));
        wayList.add(new CommonData(1, "直播线下", "直播线下"));
        wayList.add(new CommonData(2, "天猫线上", "天猫线上"));
        wayList.add(new CommonData(3, "线下红包", "线下红包"));
        // Becomes the first URL part of the refund request; it is null if the screen was started
        // without an "id" extra.
        intentionId = getIntent().getStringExtra("id");
    }

    @Override
    public void bindViews() {
        super.bindViews();
        topBarBack.setImageResource(R.drawable.nav_btn_close_black);
        reasonLayout = findViewById(R.id.ll_refund_reason);
        wayLayout = findViewById(R.id.ll_refund_way);
        reasonView = findViewById(R.id.tv_refund_reason);
        wayView = findViewById(R.id.tv_refund_way);
        imageView = findViewById(R.id.iv_main);
        submitView = findViewById(R.id.tv_submit);

        accountLayout = findViewById(R.id.ll_account);
        accountEdit = findViewById(R.id.et_account);
        accountNameEdit = findViewById(R.id.et_account_name);
        // Placeholder add-picture icon, replaced by the chosen image in onActivityResult.
        imageView.loadResource(R.drawable.customer_ico_addpic, HLLoadingImageView.Type.SMALL);
    }

    @Override
    public void initListener() {
        super.initListener();
        reasonLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The reasons arrive asynchronously, so a tap before a successful reply, or after
                // an empty one, opens nothing.
                if (ListUtils.isEmpty(reasonList)) return;
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "请选择", reasonList, 0, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // Only the reason's display name is kept; that text in reasonView is later
                        // sent as back_remark.
                        if (reasonList.get(options1) != null)
                            reasonView.setText(reasonList.get(options1).getName());
                    }
                }, null);

            }
        });
        wayLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "请选择", wayList, 0, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // For example, picking index 3 gives "线下红包", which shows the account
                        // layout, while index 0 hides it.
                        String value = wayList.get(options1).getValue();
                        wayView.setText(value);
                        if (value.contains("线下红包") || value.contains("直播线下")) {
                            accountLayout.setVisibility(View.VISIBLE);
                        } else {
                            accountLayout.setVisibility(View.GONE);
                        }
                    }
                }, null);
            }
        });

        imageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                pickImage();
            }
        });

        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The checks run in order, and the first one that fails shows a toast and stops;
                // reason and way come from the TextViews, which stay empty until something is
                // picked.
                String reason = reasonView.getText().toString();
                if (TextUtils.isEmpty(reason)) {
                    ToastUtil.showToastWithoutContext("请选择退款原因");
                    return;
                }
                String way = wayView.getText().toString();
                if (TextUtils.isEmpty(way)) {
                    ToastUtil.showToastWithoutContext("请选择退款方式");
                    return;
                }
                // The account name and account are required only for the two offline ways; for
                // other ways they are not checked but are still sent as they stand.
                String accountName = accountNameEdit.getText().toString();
                if ((way.contains("线下红包") || way.contains("直播线下")) &&
                        TextUtils.isEmpty(accountName)) {
                    ToastUtil.showToastWithoutContext("请输入支付宝姓名");
                    return;
                }
                String account = accountEdit.getText().toString();
                if ((way.contains("线下红包") || way.contains("直播线下")) &&
                        TextUtils.isEmpty(account)) {
                    ToastUtil.showToastWithoutContext("请输入支付宝账号");
                    return;
                }
                // certificatePath is set only by onActivityResult after a successful gallery pick.
                if (TextUtils.isEmpty(certificatePath)) {
                    ToastUtil.showToastWithoutContext("请选择退款凭证");
                    return;
                }
                startUploadThenSubmit();
            }
        });
    }

    /**
     * Sends an empty parameter set with request code 2001; the reply comes back to this activity
     * as callback and is matched by REASON_REQUEST_TAG.
     */
    public final void requestRefundReasons() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketSaleChanceIntentionBackRemarkUrl)
                .setTag(REASON_REQUEST_TAG).setBeanClass(RefundReasonBean.class)
                .setParams(entity);
        ApiRequestHelper.request(getContext(), builder);

    }

    /**
     * Local path of the proof image to upload, and selectedMedia is the gallery entry it came
     * from; both are set together in onActivityResult.
     */
    public String certificatePath;
    public LocalMedia selectedMedia;

    /**
     * The gallery opens only after the permission is granted through the shared interceptor.
     */
    private void pickImage() {
        XXPermissions.with(this)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .interceptor(new AppPermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        Logger.log("permission", "camera:授权拍照权限");
                        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
                        selectorStyle.setWindowAnimationStyle(new PictureWindowAnimationStyle(R.anim.ps_anim_album_show, R.anim.ps_anim_album_dismiss));
                        // Single image mode with a compress engine, so the result may carry a
                        // compressed path, which onActivityResult prefers.
                        PictureSelector.create(RefundIntentionPriceActivity.this)
                                .openGallery(SelectMimeType.ofImage())
                                .setImageEngine(GlideImageEngine.getInstance())
                                .setSelectionMode(SelectModeConfig.SINGLE)
                                .setSelectorUIStyle(selectorStyle)
                                .setCompressEngine(new LubanCompressEngine())
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean deniedForever) {
                        // On denial nothing opens and any earlier selection stays as it was.
                        Logger.log("permission", "camera:拒绝拍照权限");
                    }
                });
    }

    private void startUploadThenSubmit() {
        if (!TextUtils.isEmpty(certificatePath)) {
            List<ImageVideoItem> list = new ArrayList<>();
            ImageVideoItem item = new ImageVideoItem();
            item.isFromNet = false;
            item.path = certificatePath;
            item.localMedia = selectedMedia;
            list.add(item);
            // The dialog is closed on upload error, or later when the refund reply arrives.
            showTransparentDialog();
            QiniuUploader2.getInstance().uploadImages(RefundIntentionPriceActivity.this, "", list, new QiniuUploader2.UploadCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(String progress) {
                }

                @Override
                public void onSuccess(List<String> resultList) {
                    // Only one item is uploaded, so the first result is used; it is a JSON string
                    // whose base_url and path are joined, e.g. "cdn/" and "img/a.jpg" give
                    // "cdn/img/a.jpg", and optString yields "" for a missing key.
                    String imgResult = resultList.get(0);
                    try {
                        JSONObject imgResultObject = new JSONObject(imgResult);
                        uploadBaseUrlPath = imgResultObject.optString("base_url") + imgResultObject.optString("path");
                        imageWidth = imgResultObject.optString("width");
                        imageHeight = imgResultObject.optString("height");
                        // The refund request is sent only after the three upload fields are set,
                        // because it reads them directly.
                        sendRefundRequest();
                    } catch (JSONException e) {
                        // A result that is not valid JSON ends here, and no refund request is
                        // sent.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    // Closes the dialog, tells the user the upload failed, and records a tracking
                    // event for this screen.
                    dismissTransparentDialog();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "网络出现异常,图片上传失败");
                    DataEventParams dataEventParams = new DataEventParams();
                    dataEventParams.putParams("upload_picture_error", "图片上传失败");
                    DeviceTracker.trackEvent(getActivityContext(), "activity_refund_intention_price", dataEventParams);
                }
            });
        }
    }


    /**
     * Filled from the upload result just before sendRefundRequest reads them; width and height
     * stay strings.
     */
    public String uploadBaseUrlPath;
    public String imageHeight;
    public String imageWidth;

    private void sendRefundRequest() {
        // back_images is a JSON array holding one object with path, width and height.
        List<Map<String, String>> imagePaths = new ArrayList<>();

        Map<String, String> pathMap = new HashMap<>();
        pathMap.put("path", uploadBaseUrlPath);
        pathMap.put("width", imageWidth);
        pathMap.put("height", imageHeight);
        imagePaths.add(pathMap);

        // The deposit id is added as a URL part before the "intention/back" part.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", intentionId)
                .addUrlPart("intention/back")
                .add("back_images", JsonUtils.toJson(imagePaths));
        // Values are read from the views at send time, so they match what passed validation in the
        // submit handler.
        entity.add("back_remark", reasonView.getText().toString());
        entity.add("back_type", wayView.getText().toString());
        entity.add("back_name", accountNameEdit.getText().toString());
        entity.add("back_account", accountEdit.getText().toString());
        // build is called after every parameter has been added.
        entity.build();

        // Request code 2002; the reply is matched by REFUND_REQUEST_TAG in onNetworkError.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestCode(2002)
                .setUrl(AppConfig.marketSaleChanceV1AltUrl)
                .setTag(REFUND_REQUEST_TAG).setBeanClass(RefundStatusBean.class)
                .setParams(entity);
        ApiRequestHelper.request(getContext(), builder);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code leaves the previous selection unchanged.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            // 图片选择结果回调
            selectedMedia = PictureSelector.obtainSelectorList(data).get(0);
            // The compressed file is preferred, then the cut path, then the original file.
            certificatePath = selectedMedia.isCompressed() ? selectedMedia.getCompressPath()
                    : selectedMedia.isCut() ? selectedMedia.getCutPath() : selectedMedia.getRealPath();
            // The preview replaces the placeholder so the user sees the proof that will be
            // uploaded.
            imageView.loadImage(certificatePath, HLLoadingImageView.Type.SMALL);
        }
    }

    /**
     * Only delegates to the base class and adds no handling of its own.
     */
    @Override
    public void onRequestError(String tag, int requestcode, String errorMessage, BaseHaloBean bean) {
        super.onRequestError(tag, requestcode, errorMessage, bean);
    }

    @Override
    public void onNetworkError(String tag, int requestcode, String errorMessage, BaseHaloBean bean) {
        super.onNetworkError(tag, requestcode, errorMessage, bean);
        // Both server replies are handled here and routed by their tag.
        switch (tag) {
            case REASON_REQUEST_TAG:
                // An iRet of "1" marks success; otherwise the server's info text is shown.
                if ("1".equals(bean.iRet)) {
                    reasonData = ((RefundReasonBean) bean).data;
                    reasonList.clear();
                    // The list is rebuilt on each successful reply, so the picker always matches
                    // the latest reasons.
                    for (RefundReasonItem item : reasonData.list) {
                        // The id comes from indexOf on the list, the item's label becomes the
                        // shown name, and its value becomes the value.
                        CommonData commonData = new CommonData(reasonData.list.indexOf(item), item.label, item.value);
                        reasonList.add(commonData);
                    }
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;
            case REFUND_REQUEST_TAG:
                if ("1".equals(bean.iRet)) {
                    // On success the dialog is closed, the server message is shown and the screen
                    // finishes; on failure the dialog is closed and the user stays on the form.
                    dismissTransparentDialog();
                    ToastUtil.showToastWithoutContext(bean.info);
                    finish();
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                    dismissTransparentDialog();
                }
                break;
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // The reason list is requested as soon as the screen loads, so the reason picker can work
        // before the user taps it.
        requestRefundReasons();
    }

    /**
     * Puts the deposit id in the "id" extra that onBeforeInitViews reads, then starts the screen
     * through ActivityNavigator.startLoginCheckedActivity.
     */
    public static void launch(Context context, String id) {
        Intent starter = new Intent(context, RefundIntentionPriceActivity.class);
        starter.putExtra("id", id);
        ActivityNavigator.startLoginCheckedActivity(context, starter, true);
    }
}
