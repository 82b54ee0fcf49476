/*
 * Collects an intended customer's WeChat QR screenshot plus an optional remark and posts it as a
 * new sales lead. loadData fetches the salesperson's uuid, name and own QR image, which are kept
 * in fields and later sent with the lead. The screenshot is taken with the camera through
 * PictureSelector and uploaded through QiniuUploader2. The returned URL, stored in imageUrl, gates
 * the submit button. Both server replies arrive in onNetworkError and are told apart by tag, and a
 * successful create posts CustomerChangeEvent and closes the screen.
 */
package com.peltebex.halozhuge.execute.weddingexpo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import event.CustomerChangeEvent;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.crash.CrashHandler;
import app.picture.engine.LubanCompressEngine;
import app.toast.ToastUtil;
import app.util3.CameraInterceptFactory;
import camera.ImageCropEngine;
import bus.EventBusHelper;
import http.HttpRequest;
import permission.AppPermissionInterceptor;
import ui.click.DebouncedClickListener;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;
import com.peltebex.halozhuge.detail.bean.InputCustomerBean;
import com.peltebex.halozhuge.execute.weddingexpo.bean.IntendedCustomerBean;
import com.peltebex.halozhuge.execute.weddingexpo.bean.IntendedCustomerData;
import com.peltebex.halozhuge.utils.QiniuUploader2;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

import log.Logger;
import library.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写客资
 */
public class InputIntendedCustomerActivity extends HaloBaseHttpAppActivity {
    /**
     * Source value that openCameraWithPermission must receive for its camera result to be
     * uploaded; with any other value the photo is dropped.
     */
    public static final int CAMERA_SOURCE = 2;
    /**
     * Tag of the salesperson lookup sent by requestCustomerData.
     */
    public static final String REQUEST_DATA = "request_data";
    /**
     * Tag of the create request sent by createIntention.
     */
    public static final String CREATE_INTENTION_REQUEST = "REQUEST_CREATE_INTENTION";

    /**
     * Enabled with the active background after an upload succeeds, and disabled with the grey one
     * when the image is deleted; its click still checks imageUrl.
     */
    public TextView submitView;
    public HLLoadingImageView uploadImageView;
    public ImageView deleteImageView;

    public EditText customerRemarkView;
    /**
     * Shows the salesperson's QR image from the lookup; tapping it opens it full screen.
     */
    public HLLoadingImageView qrImageView;
    public FrameLayout qrContainer;
    public TextView nameView;
    /**
     * Set from the lookup reply: qrCodeUrl feeds the viewer, and userUuid and userName are sent
     * with the new lead.
     */
    public String qrCodeUrl;
    public String userUuid;
    public String userName;
    /**
     * URL of the uploaded screenshot, built as base_url plus path. Empty or null means nothing is
     * uploaded yet, which blocks submit and makes the upload tile open the camera.
     */
    public String imageUrl;

    // 拉起方法
    public static void launch(Context context) {
        // No extras are passed; everything shown is loaded from the server.
        Intent intent = new Intent(context, InputIntendedCustomerActivity.class);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void setContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_input_intended_customer);
    }

    @Override
    public void onRequestError(String tag, int code, String message, BaseHaloBean rawData) {
        super.onRequestError(tag, code, message, rawData);
    }

    /**
     * Handles the replies to both requests. An iRet of "1" counts as success; any other value
     * shows the server's info text as a toast.
     */
    @Override
    public void onNetworkError(String tag, int code, String message, BaseHaloBean rawData) {
        super.onNetworkError(tag, code, message, rawData);
        switch (tag) {
            case REQUEST_DATA:
                showContent();
                if ("1".equals(rawData.iRet)) {
                    IntendedCustomerBean intendedCustomerBean = (IntendedCustomerBean) rawData;
                    if (intendedCustomerBean.data != null) {
                        if (!TextUtils.isEmpty(intendedCustomerBean.data.qrcode)) {
                            // Sets the container height to dp_135 scaled by 1296/950; with dp_135
                            // at 135 px that is 1296 × 135 / 950 ≈ 184.2, truncated to 184.
                            qrContainer.getLayoutParams().height = (int) (1296.0f * getResources().getDimension(R.dimen.dp_135) / 950.0f);
                            qrImageView.loadImage(intendedCustomerBean.data.qrcode, HLLoadingImageView.Type.MIDDLE);
                        }
                        if (!TextUtils.isEmpty(intendedCustomerBean.data.user_name)) {
                            nameView.setText(intendedCustomerBean.data.user_name);
                        }
                        // Stored even when empty or null, so a later submit sends exactly what the
                        // lookup returned.
                        userUuid = intendedCustomerBean.data.user_uuid;
                        userName = intendedCustomerBean.data.user_name;
                        qrCodeUrl = intendedCustomerBean.data.qrcode;
                    }
                } else {
                    ToastUtil.showToastWithoutContext(rawData.info);
                }
                break;
            case CREATE_INTENTION_REQUEST:
                // Closes the dialog opened in createIntention on success and on failure alike.
                dismissTransparentDialog();
                if ("1".equals(rawData.iRet)) {
                    // Listeners for CustomerChangeEvent are told about the new lead before this
                    // screen finishes.
                    EventBusHelper.getInstance().post(new CustomerChangeEvent());
                    finish();
                } else {
                    ToastUtil.showToastWithoutContext(rawData.info);
                }
                break;
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state stays until the lookup reply calls showContent.
        showLoading();

        requestCustomerData();
    }

    /**
     * 获取客资数据
     */
    private void requestCustomerData() {
        // Sends an empty parameter set; the reply is parsed into IntendedCustomerBean, which
        // onNetworkError casts to.
        HLRequestParamsEntity paramsEntity = new HLRequestParamsEntity()
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketIntentionChanceSalesUrl)
                .setTag(REQUEST_DATA)
                .setBeanClass(IntendedCustomerBean.class)
                .setParams(paramsEntity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        submitView = (TextView) findViewById(R.id.tv_submit);
        uploadImageView = findViewById(R.id.iv_upload);
        deleteImageView = findViewById(R.id.iv_delete);
        customerRemarkView = findViewById(R.id.et_remark);
        qrImageView = findViewById(R.id.iv_qr);
        nameView = findViewById(R.id.tv_name);
        qrContainer = findViewById(R.id.fl_image);
        // The upload tile starts with the add-picture placeholder, and the delete handler restores
        // the same one.
        uploadImageView.loadResource(R.drawable.customer_ico_addpic, HLLoadingImageView.Type.SMALL);
        setCenterTitle("意向客资");
    }

    @Override
    public void initListeners() {
        super.initListeners();
        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Submitting without an uploaded screenshot is refused with a toast, whatever the
                // button's enabled state.
                if (TextUtils.isEmpty(imageUrl)) {
                    ToastUtil.showToastWithoutContext("请上传微信二维截图");
                    return;
                }

                createIntention();
            }
        });
        // Opens the salesperson's QR in the photo viewer as a one-item list, starting at index 0.
        qrImageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                List<String> urls = new ArrayList<>();
                urls.add(qrCodeUrl);
                HLPhotoViewActivity.startWithUrls(InputIntendedCustomerActivity.this, urls, 0, true);
            }
        });
        uploadImageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // An empty imageUrl opens the camera. Once an image is uploaded, a tap previews it
                // instead, so a new photo can only be taken after deleting.
                if (TextUtils.isEmpty(imageUrl)) {
                    openCameraWithPermission(CAMERA_SOURCE);
                } else {
                    List<String> urls = new ArrayList<>();
                    urls.add(imageUrl);
                    HLPhotoViewActivity.startWithUrls(InputIntendedCustomerActivity.this, urls, 0, true);
                }
            }
        });
        deleteImageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Clears the upload and returns the tile, delete icon and submit button to their
                // pre-upload look.
                imageUrl = "";
                deleteImageView.setVisibility(View.GONE);
                uploadImageView.loadResource(R.drawable.customer_ico_addpic, HLLoadingImageView.Type.SMALL);
                submitView.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
                submitView.setEnabled(false);
            }
        });
    }

    private void createIntention() {
        // Shows a blocking dialog, which the CREATE_INTENTION_REQUEST reply dismisses.
        showTransparentDialog();

        HLRequestParamsEntity paramsEntity = new HLRequestParamsEntity()
                .add("user_uuid", userUuid)
                .add("user_name", userName);

        // images is sent as a JSON array holding the one URL string, and is left out when nothing
        // is uploaded.
        if (!TextUtils.isEmpty(imageUrl)) {
            List<String> imageList = new ArrayList<>();
            imageList.add(imageUrl);
            paramsEntity.add("images", JsonUtils.toJson(imageList));
        }

        // The remark is sent only when the field has text; an empty field omits the key instead of
        // sending an empty string.
        if (!TextUtils.isEmpty(customerRemarkView.getText().toString())) {
            paramsEntity.add("remark", customerRemarkView.getText().toString());
        }
        paramsEntity.build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestCode(2002)
                .setUrl(AppConfig.marketIntentionChanceUrl)
                .setTag(CREATE_INTENTION_REQUEST)
                .setBeanClass(InputCustomerBean.class)
                .setParams(paramsEntity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * source is carried into the result callback, where it decides whether the photo is uploaded.
     */
    private void openCameraWithPermission(final int source) {
        // Camera access is requested before the camera opens. A denial is only logged and the
        // user sees nothing.
        XXPermissions.with(this)
                .permission(com.hjq.permissions.Permission.CAMERA)
                .interceptor(new AppPermissionInterceptor())
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> granted, boolean all) {
                        Logger.info("permission", "camera:" + "授权拍照权限");
                        PictureSelectorStyle style = new PictureSelectorStyle();
                        style.setWindowAnimationStyle(
                                new PictureWindowAnimationStyle(R.anim.ps_anim_album_show, R.anim.ps_anim_album_dismiss)
                        );
                        // Opens the camera for a single image with Luban compression and cropping;
                        // the result returns through the callback below.
                        PictureSelector.create(getHostActivity())
                                .openCamera(SelectMimeType.ofImage())
                                .setCompressEngine(new LubanCompressEngine())
                                .setCropEngine(new ImageCropEngine())
                                .setCameraInterceptListener(new CameraInterceptFactory().create(false))
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onCancel() {
                                        Logger.debug("TAG", "PictureSelector Cancel");
                                    }

                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        // Only the first item is used: it is logged as JSON and
                                        // then uploaded when source equals CAMERA_SOURCE.
                                        Logger.debug("TAG", "PictureSelector onResult" + JsonUtils.toJson(result.get(0)));
                                        if (CAMERA_SOURCE == source) {
                                            uploadMedia(result.get(0));
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onDenied(List<String> denied, boolean never) {
                        Logger.info("permission", "camera:" + "拒绝拍照权限");
                    }
                });

    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent carries no selection, so nothing is done.
        if (data == null) return;
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case PictureConfig.CHOOSE_REQUEST:
                        // For a RESULT_OK picker result, the first selected item is uploaded the
                        // same way as a camera shot.
                        uploadMedia(PictureSelector.obtainSelectorList(data).get(0));
                        break;
                }
                break;
        }
    }

    private void uploadMedia(LocalMedia media) {
        List<ImageVideoItem> medias = new ArrayList<>();
        ImageVideoItem imageVideoItem = new ImageVideoItem();
        imageVideoItem.isFromNet = false;
        // The compressed file is used when compression ran; otherwise the real path is uploaded.
        imageVideoItem.path = media.isCompressed() ? media.getCompressPath() : media.getRealPath();
        imageVideoItem.localMedia = media;
        imageVideoItem.width = media.getWidth();
        imageVideoItem.height = media.getHeight();
        medias.add(imageVideoItem);

        // Wraps the one photo in a list because the uploader takes a batch.
        uploadImages(medias);
    }

    public void uploadImages(List<ImageVideoItem> list) {
        showTransparentDialog();
        // The blocking dialog is dismissed in both onSuccess and onError.
        QiniuUploader2.getInstance().uploadImages(getContext(), "", list, new QiniuUploader2.UploadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(String keyName) {

            }

            // Each returned entry is a JSON string, and the first with a non-empty base_url wins
            // and returns, so later entries are ignored. Entries without base_url are logged and
            // parse failures printed; if none qualifies, the upload state is left unchanged.
            @Override
            public void onSuccess(List<String> keyNames) {
                dismissTransparentDialog();
                Logger.print(keyNames.size());
                for (int i = 0; i < keyNames.size(); i++) {
                    String s = keyNames.get(i);
                    try {
                        JSONObject object = new JSONObject(s);
                        if (!TextUtils.isEmpty(object.optString("base_url"))) {
                            // The URL is base_url followed directly by path, with no separator
                            // added.
                            String ms = object.optString("base_url") + object.optString("path");
                            uploadImageView.loadImage(ms, HLLoadingImageView.Type.SMALL);
                            deleteImageView.setVisibility(View.VISIBLE);
                            imageUrl = ms;
                            // A successful upload shows the preview, reveals the delete icon and
                            // enables submit with the active background.
                            submitView.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
                            submitView.setEnabled(true);
                            return;
                        } else {
                            Logger.print(object.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }

            @Override
            public void onError(String mesage) {
                dismissTransparentDialog();
                // Falls back to a network-error message when the uploader gives none.
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), TextUtils.isEmpty(mesage) ? "网络异常，请检查网络后重新拍照上传" : mesage);
                // The error text is sent as a report on a separate thread, prefixed with a label
                // for this screen and upload.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CrashHandler.getInstance().sendReport("【意向客资-微信二维码】\n" + mesage);
                    }
                }).start();
            }
        });
    }
}
