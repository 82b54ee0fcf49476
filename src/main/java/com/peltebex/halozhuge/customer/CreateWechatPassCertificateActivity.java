/*
 * Collects a screenshot as proof for a sales chance and sends it to the server in one of two
 * modes, chosen by whether the wechat or phone extra is non-empty. With both empty (create mode),
 * the user types a wechat id, and the uploaded image goes with it to the confirm/contact request.
 * Otherwise (confirm mode), the known contact is shown read-only, the user must pick whether it
 * exists, and the image URL goes to the submit/accept/image request. The flow runs like this: a
 * launch method fills the intent, initContentView copies the extras into fields, bindViews wires
 * the views, and the gallery result sets picturePath. Submit then uploads the picture, the upload
 * callback fills imageUrl and the size and sends the mode's request, and onNetworkError handles
 * the reply for both tags. The shown code never reassigns wechat or phone after initContentView,
 * so every repeated mode test gives the same answer.
 */
package com.peltebex.halozhuge.customer;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.DialogButtonListener;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.bean.DataEventParams;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;
import com.peltebex.halozhuge.detail.CustomerChanceDetailActivity;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.utils.QiniuUploader2;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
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

import event.ChanceChangedEvent;

import app.toast.ToastUtil;

import app.picture.engine.GlideImageEngine;
import app.picture.engine.LubanCompressEngine;

import permission.AppPermissionInterceptor;

import ui.click.DebouncedClickListener;

import log.Logger;

import bus.EventBusHelper;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.DeviceTracker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import http.HttpRequest;

import library.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建微信通过凭证页面
 */
public class CreateWechatPassCertificateActivity extends HaloBaseHttpAppActivity {
    /**
     * Tag of the create-mode confirm/contact request; onNetworkError matches replies by this
     * value.
     */
    public static final String REQUEST_TAG = "REQUEST_CREATE_WECHAT";
    /**
     * Tag of the confirm-mode request sent by submitAcceptImage.
     */
    public static final String REQUEST_TAG_CONFIRM = "REQUEST_CREATE_WECHAT_CONFIRM";

    /**
     * Read from the "id" extra, shown in chanceIdText, sent with both requests and passed to the
     * detail page after a confirm-mode success.
     */
    public String chanceId;
    /**
     * Together with phone this picks the mode. A value of "-" keeps its read-only row hidden, but
     * because it is non-empty it still selects confirm mode.
     */
    public String wechat;
    public String phone;
    /**
     * Image URL shown as a thumbnail in confirm mode; tapping it opens the image full screen.
     */
    public String wechatIco;
    /**
     * Changes which rows are shown and lets submit skip the input check, but it does not pick the
     * mode.
     */
    public boolean haveWechat;

    public TextView chanceIdText;
    public TextView submitButton;
    public HLLoadingImageView mainImage;
    public EditText wechatEdit;
    public EditText phoneEdit;
    public LinearLayout wechatLayout;
    public LinearLayout phoneLayout;
    public LinearLayout typeSelectLayout;
    public TextView typeSelectText;
    public ImageView wechatCopyButton;
    public ImageView phoneCopyButton;
    public LinearLayout wechatIcoLayout;
    public HLLoadingImageView wechatIcoImage;
    /**
     * Local file of the chosen screenshot, set in onActivityResult; submit stops with a toast
     * while it is empty.
     */
    public String picturePath;
    /**
     * Built from the upload reply as base_url followed by path, so base "B/" and path "x.jpg" give
     * "B/x.jpg".
     */
    public String imageUrl;
    /**
     * Width and height strings from the upload reply; only submitContact sends them.
     */
    public String imageWidth;
    public String imageHeight;
    /**
     * Value of the picked option, "1" or "0". It stays null until the user picks, and that blocks
     * submit in confirm mode.
     */
    public String wechatExists;
    /**
     * Filled only in confirm mode; in create mode it stays empty, so a click on the picker row
     * returns at once.
     */
    public List<CommonData> existOptions = new ArrayList<>();
    /**
     * The picked media, kept so uploadPicture can hand it to the uploader next to picturePath.
     */
    public LocalMedia localMedia;

    /**
     * 启动界面方法
     *
     * @param context 上下文
     */
    public static void launchWithId(Context context, String id,boolean aHaveWechat) {
        Intent intent = new Intent(context, CreateWechatPassCertificateActivity.class);
        // The id goes in as a Serializable, but the object is still a String, so getStringExtra in
        // initContentView reads it back.
        intent.putExtra("id", (Serializable) id);
        intent.putExtra("isHaveWechat", aHaveWechat);
        ActivityNavigator.startLoginCheckedActivity(context, intent,true);
        // The slide transition can only be overridden when the caller is an Activity; other
        // contexts skip it.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
        }
    }
    /**
     * Also passes the known phone, wechat id and icon URL, so the screen opens in confirm mode
     * whenever aPhone or aWechat is non-empty.
     */
    public static void launchWithWechat(Context context, String id,boolean aHaveWechat,String aPhone,String aWechat,String aWechatIco) {
        Intent intent = new Intent(context, CreateWechatPassCertificateActivity.class);
        intent.putExtra("id", (Serializable) id);
        intent.putExtra("isHaveWechat", aHaveWechat);
        intent.putExtra("phone", aPhone);
        intent.putExtra("wechat", aWechat);
        intent.putExtra("wechat_ico", aWechatIco);
        ActivityNavigator.startLoginCheckedActivity(context, intent,true);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_wechat_pass_certificate);
        // bindViews relies on the layout and these fields being set first, because it reads them
        // to decide which rows to show.
        chanceId = getIntent().getStringExtra("id");
        wechat = getIntent().getStringExtra("wechat");
        phone = getIntent().getStringExtra("phone");
        wechatIco = getIntent().getStringExtra("wechat_ico");
        haveWechat = getIntent().getBooleanExtra("isHaveWechat",false);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        wechatEdit = (EditText) findViewById(R.id.et_wechat);
        mainImage = (HLLoadingImageView) findViewById(R.id.iv_main);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        wechatLayout = (LinearLayout) findViewById(R.id.ll_wechat);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        chanceIdText = (TextView) findViewById(R.id.tv_chance_id);
        typeSelectLayout = (LinearLayout) findViewById(R.id.ll_type_select);
        typeSelectText = (TextView) findViewById(R.id.tv_type_select);  
        wechatCopyButton = (ImageView) findViewById(R.id.iv_wechat_copy);
        phoneCopyButton = (ImageView) findViewById(R.id.iv_phone_copy);
        wechatIcoLayout = (LinearLayout) findViewById(R.id.ll_wechat_ico);
        wechatIcoImage = (HLLoadingImageView) findViewById(R.id.iv_wechat_ico);

        chanceIdText.setText(chanceId);

        // Confirm-mode layout. Each of the three rows appears only when its own value is present,
        // and any one of them also reveals the existence picker row.
        if (haveWechat||!(TextUtils.isEmpty(wechat)&&TextUtils.isEmpty(phone))){
            if (!TextUtils.isEmpty(wechat)&&!"-".equals(wechat)){
                typeSelectLayout.setVisibility(View.VISIBLE);
                wechatLayout.setVisibility(View.VISIBLE);
                wechatEdit.setVisibility(View.VISIBLE);
                wechatEdit.setText(wechat);
                // Disabled so the known value is display-only; the user can copy it with the
                // button but cannot edit it.
                wechatEdit.setEnabled(false);
                wechatCopyButton.setVisibility(View.VISIBLE);
                wechatCopyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        copyToClipboard(wechat, "微信号");
                    }
                });
            }
            if (!TextUtils.isEmpty(phone)&&!"-".equals(phone)){
                typeSelectLayout.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.VISIBLE);
                phoneEdit.setVisibility(View.VISIBLE);
                phoneEdit.setText(phone);
                phoneEdit.setEnabled(false);
                phoneCopyButton.setVisibility(View.VISIBLE);
                phoneCopyButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        copyToClipboard(phone, "手机号");
                    }
                });
            }
            if (!TextUtils.isEmpty(wechatIco)){
                typeSelectLayout.setVisibility(View.VISIBLE);
                wechatIcoLayout.setVisibility(View.VISIBLE);
                // Small thumbnail of wechatIco; the tap handler passes a one-item list starting at
                // index 0.
                wechatIcoImage.loadImage(wechatIco, HLLoadingImageView.Type.SMALL);
                wechatIcoImage.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        List<String> urls = new ArrayList<>();
                        urls.add(wechatIco);
                        HLPhotoViewActivity.startWithUrls(v.getContext(), urls, 0, false);
                    }
                });
            }
        }else{
            // Create mode shows only the editable wechat row; the picker row stays hidden.
            wechatLayout.setVisibility(View.VISIBLE);
            wechatEdit.setVisibility(View.VISIBLE);
        }

        topBarBack.setImageResource(R.drawable.nav_btn_close_black);
        // In create mode the close button finishes right away. In confirm mode it first asks the
        // user to confirm, because the screenshot may not have been submitted yet.
        topBarBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (TextUtils.isEmpty(wechat)&&TextUtils.isEmpty(phone)){
                    finish();
                }else{
                    DetailDialogFactory.createCommonTextDialogWithFourTexts(getActivity(), "确定关闭?", "还未提交微信已添加截图", "取消", "确定", new DialogButtonListener() {
                        @Override
                        public void onConfirm(CommonTextDialog dialog) {
                            dialog.dismissDialog();
                            finish();
                        }

                        @Override
                        public void onCancel(CommonTextDialog dialog) {
                            dialog.dismissDialog();
                        }
                    }).showDialog();
                }
            }
        });

        
        if (TextUtils.isEmpty(wechat)&&TextUtils.isEmpty(phone)){
            // The title marks the mode. Only confirm mode gets the two existence options.
            setCenterTitle("创建微信通过凭证");
        }else{
            setCenterTitle("已发送添加微信申请凭证");
            existOptions.clear();
            // The values "1" and "0" become wechatExists and are later sent as is_exists; the
            // names are only shown in typeSelectText.
            existOptions.add(new CommonData(0L,"存在","1"));
            existOptions.add(new CommonData(0L,"不存在","0"));
        }

        wechatEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputText = s.toString();
                // Calling replace inside afterTextChanged fires this watcher again, so every
                // leading zero goes: "00123" becomes "0123" and then "123". Zeros after the first
                // non-zero character stay.
                if (inputText.startsWith("0")) {
                    s.replace(0, 1, "");
                }
            }
        });

        // Placeholder image until a picture is picked; onActivityResult then replaces it with the
        // preview.
        mainImage.loadResource(R.drawable.customer_ico_addpic, HLLoadingImageView.Type.SMALL);
        // 点击选择图片
        mainImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openPictureSelector();
            }
        });

        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Passes when haveWechat is set, a contact is known, or the user typed something.
                // Only a create-mode screen without haveWechat and with an empty input stops here.
                if (haveWechat || !TextUtils.isEmpty(wechat) || !TextUtils.isEmpty(phone) || !TextUtils.isEmpty(wechatEdit.getText().toString())) {
                } else {
                    ToastUtil.showToastWithoutContext("请输入微信号");
                    return;
                }
                // Only confirm mode (a known contact) needs the existence choice before uploading.
                if (TextUtils.isEmpty(wechatExists)&&(!TextUtils.isEmpty(wechat)||!TextUtils.isEmpty(phone))){
                    ToastUtil.showToastWithoutContext("请选择微信号是否存在");
                    return;
                }
                if (TextUtils.isEmpty(picturePath)){
                    ToastUtil.showToastWithoutContext("请选择截图凭证");
                    return;
                }
                // Starts the chain: the mode's request is sent from the upload callback, not from
                // here.
                uploadPicture();
            }
        });
        typeSelectLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (CollectionUtils.isEmpty(existOptions)){
                    return;
                }
                
                // Starts on the first option. If the user already chose "0", the loop finds index
                // 1 and the picker opens there; with nothing chosen yet it stays at 0.
                int defaultIndex = 0;
                // 默认选中当前已选的选项
                for (int i = 0; i < existOptions.size(); i++) {
                    if (TextUtils.equals(wechatExists, existOptions.get(i).getValue())) {
                        defaultIndex = i;
                        break;
                    }
                }
                
                PickerDialogs.showOptionPicker(getActivity(),
                        R.layout.pickerview_my_option, "", existOptions, defaultIndex, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                // Picking both updates the shown label and stores the value that
                                // submit checks and submitAcceptImage sends.
                                if (existOptions.get(options1) != null) {
                                    typeSelectText.setText(existOptions.get(options1).getName());
                                    wechatExists = existOptions.get(options1).getValue();
                                }
                            }
                        }, null);
            }
        });

    }
    /**
     * Copies text to the clipboard and shows the label in the success toast; empty or null text
     * only shows the empty-content toast.
     */
    public final void copyToClipboard(String text, final String label) {
        if (!TextUtils.isEmpty(text)) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
            ToastUtil.showToastWithoutContext(label+"复制成功");
        } else {
            ToastUtil.showToastWithoutContext("内容为空，无法复制");
        }
    }

    /**
     * 提交微信通过凭证接口
     */
    private void submitContact() {
        // The images parameter is a JSON array with one object holding path, width and height from
        // the upload reply.
        List<Map<String,String>> contactImages = new ArrayList<>();
        Map<String,String> imageMap = new HashMap<>();
        imageMap.put("path", imageUrl);
        imageMap.put("width", imageWidth);
        imageMap.put("height", imageHeight);
        contactImages.add(imageMap);
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", chanceId)
                .addUrlPart("confirm/contact")
                .add("images", JsonUtils.toJson(contactImages))
                .add("wechat_no", wechatEdit.getText().toString().trim());
        entity.build();

        // Uses the same method code 2002 and response class as submitAcceptImage; the URL,
        // parameters and tag differ, and the tag routes the reply in onNetworkError.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestMethod(2002)
                .setUrl(AppConfig.marketSaleChanceUrl)
                .setTag(REQUEST_TAG)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entity);

        ApiRequestHelper.sendRequest(getContext(), builder);
    }
    
    @Override
    public void onNetworkError(String request_code, int status, String message, BaseHaloBean baseBean) {
        super.onNetworkError(request_code, status, message, baseBean);
        // Replies with other tags get only the base class handling.
        switch (request_code) {
            case REQUEST_TAG:
            case REQUEST_TAG_CONFIRM:
                // Both dialogs are closed because create mode still has the transparent upload
                // dialog open, while confirm mode has the loading dialog from submitAcceptImage.
                dismissTransparentDialog();
                hideLoading();
                // Both request tags are handled here. An iRet of "1" counts as success. In create
                // mode it posts ChanceChangedEvent (the chance detail reloads). In confirm mode it
                // opens the chance detail page. The page closes in both cases. Any other iRet only
                // shows the server's message and leaves the page open.
                if ("1".equals(baseBean.iRet)) {
                    ToastUtil.showToastWithoutContext(baseBean.info);
                    if (TextUtils.isEmpty(wechat)&&TextUtils.isEmpty(phone)){
                        EventBusHelper.getDefault().post(new ChanceChangedEvent());
                    }else{
                        CustomerChanceDetailActivity.launch(getContext(), chanceId);
                    }
                    finish();
                } else {
                    ToastUtil.showToastWithoutContext(baseBean.info);
                }
                break;
        }
    }

    @Override
    public void onRequestError(String request_code, int status, String message, BaseHaloBean baseBean) {
        super.onRequestError(request_code, status, message, baseBean);
    }

    private void openPictureSelector() {
        // The gallery opens only after the permission is granted through the app's interceptor; a
        // refusal is only logged.
        XXPermissions.with(this)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .interceptor(new AppPermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        Logger.log("permission", "camera:授权拍照权限");
                        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
                        PictureWindowAnimationStyle animationStyle = new PictureWindowAnimationStyle(
                                R.anim.ps_anim_album_show, R.anim.ps_anim_album_dismiss);
                        selectorStyle.setWindowAnimationStyle(animationStyle);
                        // Single-image gallery with compression; its result comes back to
                        // onActivityResult under PictureConfig.CHOOSE_REQUEST.
                        PictureSelector.create(CreateWechatPassCertificateActivity.this)
                                .openGallery(SelectMimeType.ofImage())
                                .setImageEngine(GlideImageEngine.getInstance())
                                .setSelectionMode(SelectModeConfig.SINGLE)
                                .setSelectorUIStyle(selectorStyle)
                                .setCompressEngine(new LubanCompressEngine())
                                .forResult(PictureConfig.CHOOSE_REQUEST);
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
        // Other request codes or a cancelled pick leave the earlier picture and picturePath
        // unchanged.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
            // Single selection mode, so the first item is the picked image.
            localMedia = selectList.get(0);
            // The compressed file is used when compression ran; otherwise the cropped path, or the
            // original file when no crop ran. Picking again replaces the earlier screenshot.
            String localPath = localMedia.isCompressed() ? localMedia.getCompressPath()
                    : (localMedia.isCut() ? localMedia.getCutPath() : localMedia.getRealPath());
            picturePath = localPath;
            // Replaces the placeholder with a preview of the chosen file.
            mainImage.loadImage(localPath, HLLoadingImageView.Type.SMALL);
        }
    }

    private void uploadPicture() {
        // The submit handler has already checked picturePath, so this guard only matters for other
        // callers.
        if (!TextUtils.isEmpty(picturePath)) {
            final List<ImageVideoItem> imgUrls = new ArrayList<>();
            ImageVideoItem imageItem = new ImageVideoItem();
            // Marked as a local file so the uploader sends it, with the media passed alongside.
            imageItem.isFromNet = false;
            imageItem.path = picturePath; // 直接设置为string类型的文件地址
            imageItem.localMedia = localMedia;
            imgUrls.add(imageItem);
            // The transparent dialog stays up until onError, until confirm mode switches dialogs,
            // or, in create mode, until the reply arrives.
            showTransparentDialog();
            QiniuUploader2.getInstance().uploadImages(this, "", imgUrls, new QiniuUploader2.UploadCallback() {
                @Override
                public void onStart() {}

                @Override
                public void onProgress(String progressInfo) {}

                @Override
                public void onSuccess(List<String> fileIds) {
                    // Only one image was queued, so the first entry is its reply, a JSON string
                    // holding base_url, path, width and height.
                    String id = fileIds.get(0);
                    try {
                        JSONObject jsonObject = new JSONObject(id);
                        imageUrl = jsonObject.optString("base_url")+jsonObject.optString("path");
                        imageWidth = jsonObject.optString("width");
                        imageHeight = jsonObject.optString("height");
                        // The same mode test as the rest of the screen: create mode posts the
                        // typed id with the image, and confirm mode sends the image for checking.
                        if (TextUtils.isEmpty(wechat)&&TextUtils.isEmpty(phone)){
                            //创建微信申请凭证
                            submitContact();
                        }else{
                            // Confirm mode swaps the transparent dialog for the loading dialog
                            // that submitAcceptImage shows.
                            dismissTransparentDialog();
                            //确认微信申请凭证
                            submitAcceptImage();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String errorInfo) {
                    // On failure the dialog is closed, the user is told, and a tracking event
                    // records the upload error; no request is sent.
                    dismissTransparentDialog();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "网络出现异常,图片上传失败");
                    DataEventParams eParams = new DataEventParams();
                    eParams.putParams("upload_picture_error", "图片上传失败");
                    DeviceTracker.trackEvent(getActivity(), "activity_create_wechat_pass_certificate", eParams);
                }

            });
        }
    }
    /**
     * AI识别提交微信截图接口
     */
    public final void submitAcceptImage() {
        // The loading dialog stays until onNetworkError handles the REQUEST_TAG_CONFIRM reply.
        showLoadingDialog("图片AI解析中,请稍后...");
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("submit/accept/image")
                .add("chance_id", chanceId)
                .add("is_exists", wechatExists)
                .add("url", imageUrl);

        entity.build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestMethod(2002)
                .setUrl(AppConfig.marketSaleChanceV2Url)
                .setTag(REQUEST_TAG_CONFIRM)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entity);

        ApiRequestHelper.sendRequest(getContext(), builder);
    }
}
