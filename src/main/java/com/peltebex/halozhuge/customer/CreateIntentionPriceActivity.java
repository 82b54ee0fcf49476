/*
 * Collects an intention-payment approval form. The user picks an amount from three fixed options
 * and a collection channel from a fixed list, chooses one receipt image from the gallery, and may
 * fill in the order amount, hotel, hall and a verification code. Submitting checks the amount,
 * channel and image, uploads the image, and then sends the form with the uploaded image's URL and
 * size. The server reply comes back in onNetworkError under REQUEST_TAG. The image path, its
 * LocalMedia and the uploaded URL and size live in fields shared by the gallery-result, upload and
 * submit steps.
 */
package com.peltebex.halozhuge.customer;

import android.app.Activity;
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

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.bean.DataEventParams;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;
import com.peltebex.halozhuge.utils.QiniuUploader2;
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

import bus.EventBusHelper;
import ui.click.DebouncedClickListener;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.DeviceTracker;
import app.picture.engine.GlideImageEngine;
import app.picture.engine.LubanCompressEngine;
import event.ChanceChangedEvent;
import http.HttpRequest;
import library.util.JsonUtils;
import log.Logger;
import permission.AppPermissionInterceptor;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import app.toast.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateIntentionPriceActivity extends HaloBaseHttpAppActivity {

    /**
     * Tag attached to the submit request; onNetworkError matches it to pick out that request's
     * reply.
     */
    public static final String REQUEST_TAG = "REQUEST_CREATE_INTENTION";

    /**
     * Id passed by start() in the "id" extra; initLayout reads it, and it is sent as the "id" URL
     * part of the submit request.
     */
    public String intentionId;
    public LinearLayout priceLayout;
    public TextView priceText;
    public EditText priceInput;
    public HLLoadingImageView imageView;
    /**
     * Local file chosen in onActivityResult; while it is empty, both the submit click and
     * uploadImage stop early.
     */
    public String imagePath;
    public LocalMedia localMedia;
    public TextView submitButton;
    /**
     * Index of the last chosen price, handed back to the picker so it reopens on that row; it
     * starts at 0, the first option.
     */
    public int priceIndex;
    public List<CommonData> priceOptions = new ArrayList<>();
    public List<CommonData> channelOptions = new ArrayList<>();
    /**
     * Set by the upload callback from base_url plus path; submitIntentionPrice reads it together
     * with imageWidth and imageHeight.
     */
    public String imageUrl;
    public String imageWidth;
    public String imageHeight;
    public EditText orderAmountInput;
    public EditText orderHotelInput;
    public EditText orderHallInput;
    public LinearLayout channelLayout;
    public TextView channelText;
    public EditText verificationCodeInput;
    public int channelIndex;

    /**
     * Stores the id in the "id" extra that initLayout reads, then launches through the navigator's
     * login-checked start.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, CreateIntentionPriceActivity.class);
        intent.putExtra("id", (Serializable) id);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_intention_price_create);
        intentionId = getIntent().getStringExtra("id");
    }

    @Override
    public void onNetworkError(String requestTag, int status, String msg, BaseHaloBean resultBean) {
        super.onNetworkError(requestTag, status, msg, resultBean);
        // Only the submit tag gets handling here; replies under other tags get only the superclass
        // handling.
        switch (requestTag) {
            case REQUEST_TAG:
                // An iRet of "1" closes the dialog, posts ChanceChangedEvent so listeners can
                // refresh, shows the server message and finishes the screen. Any other iRet shows
                // the message and leaves the form open so the user can try again.
                if ("1".equals(resultBean.iRet)) {
                    dismissTransparentDialog();
                    EventBusHelper.getInstance().post(new ChanceChangedEvent());
                    ToastUtil.showToastWithoutContext(resultBean.info);
                    finish();
                } else {
                    ToastUtil.showToastWithoutContext(resultBean.info);
                    dismissTransparentDialog();
                }
                break;
        }
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // Each option has an id, a name and a value; the picker callback writes the value into
        // priceText, and submit sends that value as the amount.
        CommonData commonData1 = new CommonData(1L, "0", "0");
        CommonData commonData2 = new CommonData(2L, "100", "100");
        CommonData commonData3 = new CommonData(3L, "1000", "1000");
        priceOptions.clear();
        priceOptions.add(commonData1);
        priceOptions.add(commonData2);
        priceOptions.add(commonData3);


        // Channel names also serve as the submitted values. This list is not cleared first, so
        // each call of this hook appends the eleven entries again.
        channelOptions.add(new CommonData(1L, "天猫旗舰店", "天猫旗舰店"));

        channelOptions.add(new CommonData(2L, "公司支付宝", "公司支付宝"));

        channelOptions.add(new CommonData(3L, "O2O支付宝", "O2O支付宝"));

        channelOptions.add(new CommonData(4L, "对公转账", "对公转账"));

        channelOptions.add(new CommonData(5L, "微信", "微信"));

        channelOptions.add(new CommonData(6L, "大众点评", "大众点评"));

        channelOptions.add(new CommonData(7L, "直播-视频号-示例品牌甲", "直播-视频号-示例品牌甲"));

        channelOptions.add(new CommonData(8L, "直播-抖音-示例品牌乙", "直播-抖音-示例品牌乙"));

        channelOptions.add(new CommonData(9L, "直播-抖音-示例品牌丙", "直播-抖音-示例品牌丙"));

        channelOptions.add(new CommonData(10L, "直播-小红书-示例品牌丁", "直播-小红书-示例品牌丁"));

        channelOptions.add(new CommonData(11L, "直播-大众点评-示例品牌戊", "直播-大众点评-示例品牌戊"));
    }

    @Override
    public void bindViews() {
        super.bindViews();
        priceLayout = (LinearLayout) findViewById(R.id.ll_price);
        priceText = (TextView) findViewById(R.id.tv_price);
        priceInput = (EditText) findViewById(R.id.et_price);
        imageView = (HLLoadingImageView) findViewById(R.id.iv_main);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        orderAmountInput = findViewById(R.id.et_order_amount);
        orderHotelInput = findViewById(R.id.et_order_hotel);
        orderHallInput = findViewById(R.id.et_order_hall);
        channelLayout = (LinearLayout) findViewById(R.id.ll_channel);
        channelText = (TextView) findViewById(R.id.tv_channel);
        verificationCodeInput = (EditText) findViewById(R.id.et_code);

        setCenterTitle("创建意向金审批");
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Shows the add-picture placeholder until a gallery pick replaces it with the chosen file.
        imageView.loadResource(R.drawable.customer_ico_addpic, HLLoadingImageView.Type.SMALL);
        imageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                checkPermissionAndOpenGallery();
            }
        });
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The checks run in order (amount, channel, receipt) and stop at the first missing
                // one with a toast. In this code only the pickers write priceText and channelText,
                // so empty text means nothing was chosen.
                if (TextUtils.isEmpty(priceText.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请选择金额");
                    return;
                }
                if (TextUtils.isEmpty(channelText.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请选择渠道");
                    return;
                }
                if (TextUtils.isEmpty(imagePath)) {
                    ToastUtil.showToastWithoutContext("请选择收款凭证");
                    return;
                }
                // The upload comes first because the request needs the uploaded image's URL and
                // size.
                uploadImage();
            }
        });
    }

    @Override
    public void initListeners() {
        super.initListeners();
        priceLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens a single-column picker preset to priceIndex; the callback stores the
                // chosen index and shows that option's value. For example, choosing the third row
                // gives options1 2, so priceIndex becomes 2 and the text becomes "1000".
                PickerDialogs.showOptionPicker(getContext(), R.layout.pickerview_my_option, "", priceOptions, priceIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        priceIndex = options1;
                        priceText.setText(priceOptions.get(options1).getValue());
                    }
                }, null);
            }
        });
        channelLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Same pattern for the channel, tracked by channelIndex; the text shown here is
                // what submit sends as collection_channel.
                PickerDialogs.showOptionPicker(getContext(), R.layout.pickerview_my_option, "", channelOptions, channelIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        channelIndex = options1;
                        channelText.setText(channelOptions.get(options1).getValue());
                    }
                }, null);
            }
        });
    }

    private void checkPermissionAndOpenGallery() {
        // Asks for MANAGE_EXTERNAL_STORAGE through the app interceptor. The gallery opens only
        // when the permission is granted, in single-image mode with compression, and its result
        // returns to onActivityResult under PictureConfig.CHOOSE_REQUEST. A denial is only logged.
        XXPermissions.with(this)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .interceptor(new AppPermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        Logger.log("permission", "camera:授权拍照权限");
                        PictureSelectorStyle style = new PictureSelectorStyle();
                        style.setWindowAnimationStyle(new PictureWindowAnimationStyle(R.anim.ps_anim_album_show, R.anim.ps_anim_album_dismiss));
                        PictureSelector.create(CreateIntentionPriceActivity.this)
                                .openGallery(SelectMimeType.ofImage())
                                .setImageEngine(GlideImageEngine.getInstance())
                                .setSelectionMode(SelectModeConfig.SINGLE)
                                .setSelectorUIStyle(style)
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
        // Cancelled or unrelated results are ignored, so any image picked earlier stays in place.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            ArrayList<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
            // Single selection mode was requested, so the first entry is the picked image.
            LocalMedia localMedia = selectList.get(0);
            // Kept so that uploadImage can pass the media object along with its path.
            this.localMedia = localMedia;
            String realPath;
            // The compressed file is preferred when the compress engine produced one; otherwise
            // the cut path is used, or the original file path when nothing was cut.
            if (localMedia.isCompressed()) {
                realPath = localMedia.getCompressPath();
            } else if (localMedia.isCut()) {
                realPath = localMedia.getCutPath();
            } else {
                realPath = localMedia.getRealPath();
            }
            imagePath = realPath;
            imageView.loadPath(imagePath, HLLoadingImageView.Type.SMALL);
        }
    }

    private void submitIntentionPrice() {
        // The images parameter is a JSON array holding one object, with the path, width and height
        // taken from the upload reply.
        List<Map<String, String>> tempImages = new ArrayList<>();
        Map<String, String> tempImg = new HashMap<>();
        tempImg.put("path", imageUrl);
        tempImg.put("width", imageWidth);
        tempImg.put("height", imageHeight);
        tempImages.add(tempImg);
        // The id and the "intention/amount" segments go into the URL, and the remaining fields are
        // request parameters. The amount is trimmed; the channel is sent exactly as shown.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", intentionId)
                .addUrlPart("intention/amount")
                .add("images", JsonUtils.toJson(tempImages))
                .add("amount", priceText.getText().toString().trim())
                .add("collection_channel", channelText.getText().toString());
        // Optional fields are added only when non-empty. The three order fields are sent
        // untrimmed, while the verification code is trimmed.
        if (!TextUtils.isEmpty(orderAmountInput.getText().toString())) {
            entity.add("order_amount", orderAmountInput.getText().toString());
        }
        if (!TextUtils.isEmpty(orderHallInput.getText().toString())) {
            entity.add("order_hall", orderHallInput.getText().toString());
        }
        if (!TextUtils.isEmpty(orderHotelInput.getText().toString())) {
            entity.add("order_hotel", orderHotelInput.getText().toString());
        }
        if (!TextUtils.isEmpty(verificationCodeInput.getText().toString())) {
            entity.add("verification_code", verificationCodeInput.getText().toString().trim());
        }
        entity.build();
        // The reply is delivered to this activity as the callback and parsed as BaseHaloBean;
        // onNetworkError routes it by REQUEST_TAG.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketSaleChanceV3Url)
                .setTag(REQUEST_TAG)
                .setResultClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getRequestContext(), builder);
    }

    // Uploads the selected receipt first; the intention is submitted once the upload succeeds.
    private void uploadImage() {
        // Repeats the submit click's image check, so a direct call without an image does nothing.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        List<ImageVideoItem> pathList = new ArrayList<>();
        ImageVideoItem item = new ImageVideoItem();
        item.isFromNet = false;
        item.path = this.imagePath;
        item.localMedia = this.localMedia;
        pathList.add(item);
        // The dialog shown here stays up through both the upload and the submit. It is closed in
        // onError or when onNetworkError handles the submit reply.
        showTransparentDialog();
        QiniuUploader2.getInstance().uploadImages(this, "", pathList, new QiniuUploader2.UploadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(String progress) {
            }

            @Override
            public void onSuccess(List<String> urls) {
                // Only one image was queued, so only the first result is read; it is a JSON
                // string, not a bare URL.
                String jsonData = urls.get(0);
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    String baseUrl = jsonObject.optString("base_url");
                    String path = jsonObject.optString("path");
                    // optString returns empty text for missing keys. For example, base_url "img/"
                    // and path "a.jpg" give "img/a.jpg", and a missing base_url leaves just the
                    // path. Width and height stay strings because they go straight into the images
                    // map.
                    imageUrl = baseUrl + path;
                    imageWidth = jsonObject.optString("width");
                    imageHeight = jsonObject.optString("height");
                    submitIntentionPrice();
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onError(String result) {
                // Closes the dialog, shows a toast and records an upload-failure tracking event
                // under this screen's name.
                dismissTransparentDialog();
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "网络出现异常,图片上传失败");
                DataEventParams event = new DataEventParams();
                event.putParams("upload_picture_error", "图片上传失败");
                DeviceTracker.trackEvent(getContext(), "activity_create_intention_price", event);
            }
        });
    }
}
