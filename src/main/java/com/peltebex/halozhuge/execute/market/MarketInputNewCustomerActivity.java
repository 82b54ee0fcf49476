/*
 * Collects a new customer lead on one form and posts it to the server, keeping an unfinished form
 * as a draft in shared preferences. loadData fires four lookups (channel sources, live-stream
 * hosts, appointment managers, intention cities), and their replies come back through
 * onNetworkError, where each tag routes its reply into the lists that the pickers read. Each
 * picker writes both the shown text and a hidden value field (sourceId, liveUserUuid,
 * appointTelUserId, intentionCityCode, communicationMethod), and submitCustomer sends those
 * values, not the labels. A picked QR picture goes through onActivityResult or the listener
 * classes into handleSelectedMedia and uploadImages, which store the uploaded path. onDestroy
 * saves the form unless the submit succeeded, and restoreSavedData, called at the end of
 * bindViews, refills it on the next start.
 */
package com.peltebex.halozhuge.execute.market;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.bean.DataEventParams;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;
import com.peltebex.halozhuge.customer.bean.CustomerListBean;
import com.peltebex.halozhuge.detail.bean.InputCustomerBean;
import com.peltebex.halozhuge.execute.bean.ChannelSourceBean;
import com.peltebex.halozhuge.execute.bean.ChannelSourceData;
import com.peltebex.halozhuge.execute.bean.ChannelSourceItem;
import com.peltebex.halozhuge.execute.bean.CityBean;
import com.peltebex.halozhuge.execute.market.bean.InputCustomerDataSave;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesCityListBean;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesCityListItem;
import com.peltebex.halozhuge.utils.QiniuUploader2;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import event.CustomerChangeEvent;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.DeviceTracker;

import app.crash.CrashHandler;

import app.picture.engine.GlideImageEngine;
import app.picture.engine.LubanCompressEngine;

import app.toast.ToastUtil;

import camera.ImageCropEngine;

import storage.SpUtil;

import http.HttpRequest;

import log.Logger;

import library.util.JsonUtils;

import bus.EventBusHelper;

import permission.AppPermissionInterceptor;

import screen.ScreenUtils;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import ui.click.DebouncedClickListener;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketInputNewCustomerActivity extends HaloBaseHttpAppActivity {

    /**
     * Each tag is passed to setTag on one request and is the key that onNetworkError switches on
     * to decide how the reply is parsed; the two tags below work the same way.
     */
    public static final String TAG_CHANNEL_SOURCE = "request_data";
    public static final String TAG_LIVE_USERS = "request_data_user";
    public static final String TAG_SALE_CUSTOMERS = "request_sale_data";

    public static final String TAG_CREATE_INTENTION = "REQUEST_CREATE_INTENTION";

    public static final String TAG_CITY_DATA = "REQUEST_CITY_DATA";

    public TextView submitView;//提交
    public EditText phoneEdit;//手机号
    public TextView sourceView;//选择渠道来源
    public EditText nameEdit;//客户姓名
    public TextView dateView;//选择访问时间
    public EditText wechatEdit;//微信号
    public HLLoadingImageView uploadImageView;//微信二维码
    public ImageView deleteImageView;//删除
    public LinearLayout liveLayout;//直播团队布局
    public LinearLayout saleLayout;//预约经理布局
    public TextView liveUserView;//选择主播
    public TextView saleUserView;//选择预约经理
    public TextView intentionCityView;//选择意向城市
    public TextView communicationView;//沟通方式
    public EditText platformIdEdit;//平台ID

    /**
     * The four source lists are index-aligned: sourceParentNames.get(i) and
     * sourceParentItems.get(i) describe one top-level source, and sourceChildNames.get(i) and
     * sourceChildItems.get(i) hold that parent's children in reply order, so the two-level
     * picker's positions index straight into them.
     */
    public ArrayList<String> sourceParentNames = new ArrayList<>();
    public ArrayList<ChannelSourceItem> sourceParentItems = new ArrayList<>();
    public ArrayList<ArrayList<String>> sourceChildNames = new ArrayList<>();
    public ArrayList<ArrayList<ChannelSourceItem>> sourceChildItems = new ArrayList<>();
    /**
     * Last picked parent and child positions, passed to setSelectOptions so the source picker
     * reopens on them; both start at 0.
     */
    public int sourceOptionIndex;
    public int sourceChildIndex;
    public int sourceThirdIndex;

    public ChannelSourceData sourceData;

    /**
     * Built once in initDatePicker and reused; the date click sets it to calendar before each show
     * so it opens on the last confirmed time.
     */
    public TimePickerView timePickerView;
    // 选择的日期时间
    public Calendar calendar = Calendar.getInstance();
    /**
     * True until a time is confirmed in the picker, and set back to true by the picker's reset
     * button.
     */
    public boolean dateUnset = true;
    /**
     * Visit time in DateUtils2.dateTimeMinutesFormat, sent as visitor_time; it starts as the
     * current time and becomes empty after a reset.
     */
    public String visitTime;

    /**
     * Picker rows filled from the lookup replies; each CommonData carries its list position, the
     * shown name and the value that the matching picker copies into a field.
     */
    public List<CommonData> liveUsers = new ArrayList<>();
    public List<CommonData> appointTelUsers = new ArrayList<>();

    public List<CommonData> intentionCities = new ArrayList<>();
    /**
     * Three fixed options added in bindViews, each with the same string as name and value.
     */
    public List<CommonData> communicationOptions = new ArrayList<>();

    /**
     * Relative path from the upload reply, sent as wechat_qrcode; the upload tap and the contact
     * check use it as the has-picture flag, while imageUrl holds base_url plus path for display
     * and preview.
     */
    public String wechatQrcodeUrl;//微信二维码路径
    public String imageUrl;
    public String liveUserUuid;//主播uuid
    public String appointTelUserId;//预约经理id
    public String intentionCityCode;//意向城市code
    /**
     * Defaults to the first communication option's value, so the field is sent even if that picker
     * is never opened.
     */
    public String communicationMethod = "一般微信沟通";

    /**
     * Draft object shared by restoreSavedData and onDestroy; it is stored as JSON under the
     * preferences key market_customer_save.
     */
    public InputCustomerDataSave savedData;
    public String submitted;//记录是否提交客资成功，不是成功提交则缓存信息
    /**
     * Id of the chosen child source, set only by findSourceId or a restored draft, and sent as
     * source_id.
     */
    public String sourceId;
    /**
     * Maps city_code to the CityBean built from the city reply, so submitCustomer can send the
     * full object for the chosen code.
     */
    public Map<String, CityBean> cityMap = new HashMap<>();

    /**
     * Passed to requestCameraPermission and compared by PhotoSelectCheckListener to decide whether
     * a picked image goes to the upload.
     */
    public static final int REQUEST_TYPE_PHOTO = 2;

    /**
     * Opens the form through ActivityNavigator.startLoginCheckedActivity with an Intent that
     * carries no extras; the form's earlier state comes only from the saved draft.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MarketInputNewCustomerActivity.class);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    // 供图片选择回调调用
    public static void deliverSelectedMedia(MarketInputNewCustomerActivity activity, LocalMedia localMedia) {
        // Static bridge so the picture listener classes can reach the private handleSelectedMedia.
        activity.handleSelectedMedia(localMedia);
    }

    @Override
    public void onRequestError(String tag, int requestCode, String status, BaseHaloBean message) {
        super.onRequestError(tag, requestCode, status, message);
    }

    @Override
    public void onNetworkError(String tag, int requestCode, String status, BaseHaloBean e) {
        super.onNetworkError(tag, requestCode, status, e);
        // Every finished request arrives here and is routed by its tag; a reply counts as
        // successful only when iRet is "1", and otherwise its info text is toasted.
        switch (tag) {
            case TAG_CHANNEL_SOURCE:
                if ("1".equals(e.iRet)) {
                    // The cast holds because requestChannelSources registered ChannelSourceBean as
                    // the bean class for this tag.
                    ChannelSourceBean data = (ChannelSourceBean) e;
                    parseChannelSource(data);
                } else {
                    ToastUtil.showToastWithoutContext(e.info);
                }
                break;

            case TAG_LIVE_USERS:
                if ("1".equals(e.iRet)) {
                    ChannelSourceBean data = (ChannelSourceBean) e;
                    if (data.data != null && !CollectionUtils.isEmpty(data.data.users)) {
                        // The rows are replaced only when the reply has users, so an empty reply
                        // keeps the earlier rows; each row shows name with alias_name in brackets,
                        // e.g. name A and alias B give "A(B)", and carries uuid as its value.
                        liveUsers.clear();
                        for (int i = 0; i < data.data.users.size(); i++) {
                            liveUsers.add(new CommonData(i, data.data.users.get(i).name + "(" + data.data.users.get(i).alias_name + ")", data.data.users.get(i).uuid));
                        }
                    }
                } else {
                    ToastUtil.showToastWithoutContext(e.info);
                }
                break;

            case TAG_SALE_CUSTOMERS:
                if ("1".equals(e.iRet)) {
                    // requestSaleCustomers registered CustomerListBean for this tag; each manager
                    // row shows name and carries id, which becomes appointTelUserId when picked.
                    CustomerListBean data = (CustomerListBean) e;
                    if (data.data != null && !CollectionUtils.isEmpty(data.data.list)) {
                        appointTelUsers.clear();
                        for (int i = 0; i < data.data.list.size(); i++) {
                            appointTelUsers.add(new CommonData(i, data.data.list.get(i).name, data.data.list.get(i).id));
                        }
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), e.info);
                }
                break;

            case TAG_CREATE_INTENTION:
                // The transparent dialog opened by submitCustomer is closed whatever the result.
                dismissTransparentDialog();
                if ("1".equals(e.iRet)) {
                    // Success is marked before finish so that onDestroy clears the draft instead
                    // of saving it; the change event is posted for listening screens, and the info
                    // toast below shows for both success and failure.
                    submitted = "1";
                    EventBusHelper.getEventBus().post(new CustomerChangeEvent());
                    finish();
                }
                ToastUtil.showToastWithoutContext(e.info);
                break;

            case TAG_CITY_DATA:
                if ("1".equals(e.iRet)) {
                    ClothesCityListBean data = (ClothesCityListBean) e;
                    if (data.data != null && !CollectionUtils.isEmpty(data.data.list)) {
                        // Picker rows and cityMap are rebuilt together, so a code picked from
                        // intentionCities has a map entry; a later item with the same city_code
                        // replaces the earlier map entry.
                        intentionCities.clear();
                        cityMap.clear();
                        for (ClothesCityListItem item : data.data.list) {
                            // The row index comes from indexOf, the item's first position in the
                            // reply list.
                            CommonData commonData = new CommonData(data.data.list.indexOf(item), item.city, item.city_code);
                            intentionCities.add(commonData);
                            cityMap.put(item.city_code, new CityBean(item.city, item.city, item.city_code, item.city_code));
                        }
                    }
                } else {
                    ToastUtil.showToastWithoutContext(e.info);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading view is shown before the four lookups, each of which reports back through
        // onNetworkError under its own tag.
        showLoading();
        requestChannelSources();
        requestLiveUsers();
        requestSaleCustomers();
        requestCities();
    }

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_market_input_new_customer);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        submitView = findViewById(R.id.tv_submit);
        phoneEdit = findViewById(R.id.et_customer_phone);
        sourceView = findViewById(R.id.tv_select_from);
        nameEdit = findViewById(R.id.et_customer_name);
        dateView = findViewById(R.id.tv_select_date);
        wechatEdit = findViewById(R.id.et_wechat);
        uploadImageView = findViewById(R.id.iv_upload);
        deleteImageView = findViewById(R.id.iv_delete);
        liveLayout = findViewById(R.id.ll_live);
        saleLayout = findViewById(R.id.ll_sale);
        liveUserView = findViewById(R.id.tv_live);
        saleUserView = findViewById(R.id.tv_sale);
        intentionCityView = findViewById(R.id.tv_intention_city);
        communicationView = findViewById(R.id.tv_communication_methods);
        platformIdEdit = findViewById(R.id.et_platform_id);

        // The add-picture drawable marks the empty QR slot; the delete button puts it back.
        uploadImageView.loadResource(R.drawable.customer_ico_addpic, HLLoadingImageView.Type.SMALL);
        nameEdit.requestFocus();
        setCenterTitle("新客资录入");
        // The visit time defaults to now, formatted to the minute, so the date check passes unless
        // the user resets it.
        visitTime = DateUtils2.formatDate(calendar.getTime(), DateUtils2.dateTimeMinutesFormat);
        dateView.setText(visitTime);
        // initDatePicker runs after calendar and dateView are set up, since its callbacks write
        // both.
        initDatePicker();
        // Cleared first so that a repeated bindViews does not add the three options twice.
        communicationOptions.clear();
        communicationOptions.add(new CommonData(0, "一般微信沟通", "一般微信沟通"));
        communicationOptions.add(new CommonData(1, "紧急电话联系", "紧急电话联系"));
        communicationOptions.add(new CommonData(2, "预约到店接待", "预约到店接待"));

        // Called last so that a saved draft overwrites the defaults set above, including visitTime
        // and communicationMethod.
        restoreSavedData();
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Checks run in this order and stop at the first failure with a toast: name,
                // source, visit time, city, then contact details.
                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请输入客户姓名");
                    return;
                }
                if (TextUtils.isEmpty(sourceView.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请选择渠道来源");
                    return;
                }
                if (TextUtils.isEmpty(dateView.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请选择访问时间");
                    return;
                }
                if (TextUtils.isEmpty(intentionCityView.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请选择意向城市");
                    return;
                }
                // At least one of phone, WeChat ID or uploaded QR path must be present; only the
                // ones that are filled are format-checked below.
                if (TextUtils.isEmpty(phoneEdit.getText().toString()) && TextUtils.isEmpty(wechatEdit.getText().toString()) && TextUtils.isEmpty(wechatQrcodeUrl)) {
                    ToastUtil.showToastWithoutContext("客户手机号/微信号/微信二维码至少录入一项");
                    return;
                }
                // A phone passes only at exactly 11 characters, so 10 or 12 fail; no digit check
                // is made here.
                if (!TextUtils.isEmpty(phoneEdit.getText().toString()) && phoneEdit.getText().toString().length() != 11) {
                    ToastUtil.showToastWithoutContext("请输入正确的客户手机号");
                    return;
                }
                if (!TextUtils.isEmpty(wechatEdit.getText().toString())) {
                    int len = wechatEdit.getText().toString().length();
                    // WeChat IDs of 6 to 20 characters pass, both ends included, so length 5 fails
                    // and length 20 passes.
                    if (len < 6 || len > 20) {
                        ToastUtil.showToastWithoutContext("请输入正确的客户微信号");
                        return;
                    }
                }
                submitCustomer();
            }
        });
        sourceView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
                showSourcePicker();
            }
        });
        uploadImageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // With no uploaded path a tap starts picking a new picture; once a path exists,
                // the tap opens a preview of the full imageUrl instead.
                if (TextUtils.isEmpty(wechatQrcodeUrl)) {
                    requestCameraPermission(REQUEST_TYPE_PHOTO);
                } else {
                    List<String> urls = new ArrayList<>();
                    urls.add(imageUrl);
                    HLPhotoViewActivity.startWithUrls(MarketInputNewCustomerActivity.this, urls, 0, true);
                }
            }
        });
        deleteImageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Only the path is cleared, so the next tap picks again and the draft no longer
                // restores the picture, while imageUrl keeps its old value.
                wechatQrcodeUrl = "";
                deleteImageView.setVisibility(View.GONE);
                uploadImageView.loadResource(R.drawable.customer_ico_addpic, HLLoadingImageView.Type.SMALL);
            }
        });
        dateView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
                // Syncing with calendar makes the picker open on the last confirmed time rather
                // than on the time it was built.
                timePickerView.setDate(calendar);
                TimePickerHelper.show(v.getContext(), timePickerView, null);
            }
        });
        liveUserView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The picker does nothing until the live-user lookup has returned rows.
                if (CollectionUtils.isEmpty(liveUsers)) {
                    return;
                }
                // Preselects the row whose name matches the shown text; with duplicate names the
                // last match wins, and with no match row 0 is used.
                int index = 0;
                if (!TextUtils.isEmpty(liveUserView.getText().toString())) {//有勾选过
                    for (int i = 0; i < liveUsers.size(); i++) {
                        if (TextUtils.equals(liveUserView.getText().toString(), liveUsers.get(i).getName())) {
                            index = i;
                        }
                    }
                }
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "",
                        liveUsers, index, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int optionX, int optionY, int optionZ, View v) {
                                // Label and liveUserUuid are updated together; submitCustomer
                                // sends the uuid.
                                if (liveUsers.get(optionX) != null) {
                                    liveUserView.setText(liveUsers.get(optionX).getName());
                                    liveUserUuid = liveUsers.get(optionX).getValue();
                                }
                            }
                        }, null);
            }
        });
        saleUserView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (CollectionUtils.isEmpty(appointTelUsers)) {
                    return;
                }
                // Same preselect rule as the live-user picker: the last row whose name matches the
                // shown text, else row 0.
                int index = 0;
                if (!TextUtils.isEmpty(saleUserView.getText().toString())) {//有勾选过
                    for (int i = 0; i < appointTelUsers.size(); i++) {
                        if (TextUtils.equals(saleUserView.getText().toString(), appointTelUsers.get(i).getName())) {
                            index = i;
                        }
                    }
                }
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "",
                        appointTelUsers, index, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int optionX, int optionY, int optionZ, View v) {
                                if (appointTelUsers.get(optionX) != null) {
                                    saleUserView.setText(appointTelUsers.get(optionX).getName());
                                    // appointTelUserId takes the manager id held in the row's
                                    // value.
                                    appointTelUserId = appointTelUsers.get(optionX).getValue();
                                }
                            }
                        }, null);
            }
        });
        intentionCityView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (CollectionUtils.isEmpty(intentionCities)) {
                    return;
                }
                // Same preselect rule; a restored draft shows a city name, so its row is found
                // once the city list has loaded.
                int index = 0;
                if (!TextUtils.isEmpty(intentionCityView.getText().toString())) {//有勾选过
                    for (int i = 0; i < intentionCities.size(); i++) {
                        if (TextUtils.equals(intentionCityView.getText().toString(), intentionCities.get(i).getName())) {
                            index = i;
                        }
                    }
                }
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "",
                        intentionCities, index, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int optionX, int optionY, int optionZ, View v) {
                                if (intentionCities.get(optionX) != null) {
                                    intentionCityView.setText(intentionCities.get(optionX).getName());
                                    // intentionCityCode is the city_code that submitCustomer uses
                                    // to look up the CityBean in cityMap.
                                    intentionCityCode = intentionCities.get(optionX).getValue();
                                }
                            }
                        }, null);
            }
        });
        communicationView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (CollectionUtils.isEmpty(communicationOptions)) {
                    return;
                }
                int index = 0;
                if (!TextUtils.isEmpty(communicationView.getText().toString())) {//有勾选过
                    for (int i = 0; i < communicationOptions.size(); i++) {
                        if (TextUtils.equals(communicationView.getText().toString(), communicationOptions.get(i).getName())) {
                            index = i;
                        }
                    }
                }
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "",
                        communicationOptions, index, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int optionX, int optionY, int optionZ, View v) {
                                if (communicationOptions.get(optionX) != null) {
                                    communicationView.setText(communicationOptions.get(optionX).getName());
                                    // For these fixed options the value is the same string as the
                                    // shown name.
                                    communicationMethod = communicationOptions.get(optionX).getValue();
                                }
                            }
                        }, null);
            }
        });
    }

    /**
     * 选择图片回调
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful CHOOSE_REQUEST with a result Intent is handled; the selector is opened
        // in single-selection mode, so the first item is the pick.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> result = PictureSelector.obtainSelectorList(data);
                    handleSelectedMedia(result.get(0));
                    break;
            }
        }
    }

    /**
     * 处理选择的图片
     */
    private void handleSelectedMedia(LocalMedia localMedia) {
        final List<ImageVideoItem> tempList = new ArrayList<>();
        ImageVideoItem image = new ImageVideoItem();
        image.isFromNet = false;
        // The compressed file is uploaded when compression produced one, otherwise the real path;
        // width and height come from the media entry.
        image.path = localMedia.isCompressed() ? localMedia.getCompressPath() : localMedia.getRealPath();
        image.localMedia = localMedia;
        image.width = localMedia.getWidth();
        image.height = localMedia.getHeight();
        tempList.add(image);
        uploadImages(tempList);
    }

    //上传图片用
    public void uploadImages(List<ImageVideoItem> mItemList) {
        // The dialog covers the form during the upload and is closed in both onSuccess and
        // onError.
        showTransparentDialog();
        QiniuUploader2.getInstance().uploadImages(getContext(), "", mItemList,
                new QiniuUploader2.UploadCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(List<String> urls) {
                        dismissTransparentDialog();
                        Logger.logDebug(urls.size());

                        // Each returned string is parsed as JSON, and the first one with a
                        // non-empty base_url wins and ends the loop; e.g. base_url B and path P
                        // give imageUrl "BP" for display, while only P is kept in wechatQrcodeUrl
                        // for submission. Strings that fail to parse or lack base_url are only
                        // logged.
                        for (int i = 0; i < urls.size(); i++) {
                            String url = urls.get(i);
                            try {
                                JSONObject jsonObject = new JSONObject(url);
                                if (!TextUtils.isEmpty(jsonObject.optString("base_url"))) {
                                    imageUrl = jsonObject.optString("base_url") + jsonObject.optString("path");
                                    uploadImageView.loadImage(imageUrl, HLLoadingImageView.Type.SMALL);
                                    deleteImageView.setVisibility(View.VISIBLE);
                                    wechatQrcodeUrl = jsonObject.optString("path");
                                    return;
                                } else {
                                    Logger.logDebug(jsonObject.toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                        dismissTransparentDialog();
                        // An empty error text falls back to a fixed network message.
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), TextUtils.isEmpty(error) ? "网络异常，请检查网络后重新拍照上传" : error);
                        // 日志记录
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The crash report is sent on a separate thread, so the callback
                                // goes on without waiting for it.
                                CrashHandler.getInstance().sendReport("【市场-客资录入-微信二维码】\n" + error);
                            }
                        }).start();
                        // 事件统计
                        DataEventParams mEventParams = new DataEventParams();
                        // The same error text is also recorded as an event under this screen's
                        // layout name.
                        mEventParams.putParams("upload_picture_error", "【市场-客资录入-微信二维码】\n" + error);
                        DeviceTracker.trackEvent(getActivityContext(), "activity_market_input_new_customer", mEventParams);
                    }

                    @Override
                    public void onProgress(String fileName) {
                    }
                }
        );
    }

    public void initDatePicker() {
        // The earliest selectable time is the moment the picker is built; the end is a fixed last
        // day.
        Calendar startDate = Calendar.getInstance();

        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so 11 is the last month of the year.
        endDate.set(2050, 11, 31);

        timePickerView = new TimePickerBuilder(getActivityContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Confirming updates calendar, visitTime and the label together and marks a time
                // as chosen.
                calendar.setTime(date);
                visitTime = DateUtils2.formatDate(date, DateUtils2.dateTimeMinutesFormat);
                dateView.setText(visitTime);
                dateUnset = false;
            }
        })

                .setType(new boolean[]{true, true, true, true, true, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout's own buttons do the work: confirm calls returnData,
                        // which fires onTimeSelect above, and then closes the picker.
                        final Button submitButton = v.findViewById(R.id.btnSubmit);
                        final Button cancelButton = v.findViewById(R.id.btnCancel);
                        submitButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePickerView.returnData();
                                timePickerView.dismiss();
                            }
                        });
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The cancel button works as a reset: it clears the time so the
                                // submit check asks for a new one, and it leaves calendar
                                // unchanged.
                                dateUnset = true;
                                visitTime = "";
                                dateView.setText("");
                                timePickerView.dismiss();
                            }
                        });
                    }
                })
                .isCyclic(true)
                .setDate(calendar)
                .setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivityContext(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getActivityContext(), R.color.eeeeee))
                .build();

        ((TextView) timePickerView.getDialogContainerLayout().findViewById(R.id.btnCancel)).setText("重置");
        ((TextView) timePickerView.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText("确定");
    }

    private void parseChannelSource(ChannelSourceBean data) {
        // Runs only when the reply has items; items whose parent_id is "0" become top-level, e.g.
        // {id 5, parent 0, name A} and {id 7, parent 5, name B} give parents [A] and children
        // [[B]].
        if (data != null && data.data != null && !CollectionUtils.isEmpty(data.data.list)) {
            sourceData = data.data;
            for (int i = 0; i < data.data.list.size(); i++) {
                if ("0".equals(data.data.list.get(i).parent_id)) {//父层级
                    sourceParentNames.add(data.data.list.get(i).name);
                    sourceParentItems.add(data.data.list.get(i));
                }
            }
            // Children are gathered for each parent in reply order; a parent without children
            // still gets an empty list, which keeps the indexes aligned.
            for (int i = 0; i < sourceParentItems.size(); i++) {
                // 遍历每个选项的子选项
                ArrayList<String> allChildOptions = new ArrayList<>();
                ArrayList<ChannelSourceItem> allChildItems = new ArrayList<>();
                for (int j = 0; j < data.data.list.size(); j++) {
                    if (TextUtils.equals(sourceParentItems.get(i).id, data.data.list.get(j).parent_id)) {
                        allChildOptions.add(data.data.list.get(j).name);
                        allChildItems.add(data.data.list.get(j));
                    }
                }
                sourceChildNames.add(allChildOptions);
                sourceChildItems.add(allChildItems);
            }
        }
    }

    private void showSourcePicker() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (options1 < 0 || options1 >= sourceChildNames.size() || options2 < 0 || options2 >= sourceChildNames.get(options1).size()) {
                    // A parent with no children leaves options2 outside its empty list, so that
                    // pick is ignored.
                    return;
                }
                // Remembered so that the next open preselects the same pair.
                sourceOptionIndex = options1;
                sourceChildIndex = options2;
                // The label joins parent and child names with " - ", and the id is then looked up
                // by those two names.
                String sourceText = sourceParentNames.get(options1) + " - " + sourceChildNames.get(options1).get(options2);
                sourceView.setText(sourceText);
                findSourceId(sourceParentNames.get(options1), sourceChildNames.get(options1).get(options2));
                // Sources whose parent name contains 直播 show the live-user row; any other source
                // hides it and clears the chosen live user so it is not sent.
                if (sourceParentNames.get(options1).contains("直播")) {
                    liveLayout.setVisibility(View.VISIBLE);
                } else {
                    liveLayout.setVisibility(View.GONE);
                    liveUserView.setText("");
                    liveUserUuid = "";
                }
            }
        })
                .setTitleText("")//当前选择的标题
                .setSelectOptions(sourceOptionIndex, sourceChildIndex)
                .setContentTextSize(20)
                .build();
        // Only the parent and child lists are given, so the picker shows two columns.
        pvOptions.setPicker(sourceParentNames, sourceChildNames);
        pvOptions.show();
    }


    private void requestCameraPermission(int requestType) {
        // Requests MANAGE_EXTERNAL_STORAGE through AppPermissionInterceptor before the gallery can
        // open.
        XXPermissions.with(this)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .interceptor(new AppPermissionInterceptor())
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        Logger.logInfo("permission", "camera:授权拍照权限");

                        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
                        PictureWindowAnimationStyle animationStyle = new PictureWindowAnimationStyle(R.anim.ps_anim_album_show, R.anim.ps_anim_album_dismiss);
                        selectorStyle.setWindowAnimationStyle(animationStyle);
                        // Opens the gallery for images only, one at a time, with compression and
                        // cropping; the pick returns through onActivityResult under
                        // CHOOSE_REQUEST.
                        PictureSelector.create(MarketInputNewCustomerActivity.this)
                                .openGallery(SelectMimeType.ofImage())// 选择图片
                                .setImageEngine(GlideImageEngine.getInstance())
                                .setSelectionMode(1)
                                .setSelectorUIStyle(selectorStyle)
                                .setCompressEngine(new LubanCompressEngine())
                                .setCropEngine(new ImageCropEngine())
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // Denial is only logged, and the QR slot stays empty.
                        Logger.logInfo("permission", "camera:拒绝拍照权限");
                    }
                });
    }

    private void requestChannelSources() {
        // The lookups send an empty built parameter set; the tag picks the branch in
        // onNetworkError and the bean class sets the parsed type.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setActivity(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketChannelSourceUrl)
                .setTag(TAG_CHANNEL_SOURCE)
                .setBeanClass(ChannelSourceBean.class) // 设置解析数据的Bean类
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    private void requestLiveUsers() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setActivity(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketLiveUsersUrl)
                .setTag(TAG_LIVE_USERS)
                .setBeanClass(ChannelSourceBean.class) // 设置解析数据的Bean类
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    private void requestSaleCustomers() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setActivity(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketSalesUrl)
                .setTag(TAG_SALE_CUSTOMERS)
                .setBeanClass(CustomerListBean.class) // 设置解析数据的Bean类
                .setParams(entity);
        // Unlike the other lookups, this one is sent through sendZhugeAltRequest.
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    private void submitCustomer() {
        // The dialog stays up until the TAG_CREATE_INTENTION reply closes it.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity();

        // Optional fields are added only when non-empty, while source_id and visitor_time are
        // added unconditionally.
        if (!TextUtils.isEmpty(nameEdit.getText().toString())) {
            entity.add("customer_name", nameEdit.getText().toString());
        }

        entity.add("source_id", sourceId);
        entity.add("visitor_time", visitTime);

        if (!TextUtils.isEmpty(phoneEdit.getText().toString())) {
            entity.add("phone", phoneEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(wechatEdit.getText().toString())) {
            entity.add("wechat_no", wechatEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(wechatQrcodeUrl)) {
            entity.add("wechat_qrcode", wechatQrcodeUrl);
        }
        if (!TextUtils.isEmpty(liveUserUuid)) {
            entity.add("live_user_uuid", liveUserUuid);
        }
        if (!TextUtils.isEmpty(appointTelUserId)) {
            entity.add("appoint_tel_user_id", appointTelUserId);
        }
        if (!TextUtils.isEmpty(intentionCityCode)) {
            List<CityBean> cities = new ArrayList<>();
            // Sent as a JSON array holding the one CityBean that cityMap has for the chosen code,
            // or one built from the shown name and code if the city list has not loaded yet.
            CityBean city = cityMap.get(intentionCityCode);
            if (city == null) {
                String cityName = intentionCityView.getText().toString();
                city = new CityBean(cityName, cityName, intentionCityCode, intentionCityCode);
            }
            cities.add(city);
            entity.add("intention_city", JsonUtils.toJson(cities));
        }
        // communicationMethod starts with a default, so this is sent unless a draft restored an
        // empty value.
        if (!TextUtils.isEmpty(communicationMethod)) {
            entity.add("communication_methods", communicationMethod);
        }
        if (!TextUtils.isEmpty(platformIdEdit.getText().toString())) {
            entity.add("taobao_name", platformIdEdit.getText().toString());
        }

        // build is called only after every field has been added.
        entity.build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setActivity(this)
                .setRequestCode(2002)
                .setUrl(AppConfig.marketSaleChanceMarketUrl)
                .setTag(TAG_CREATE_INTENTION)
                .setBeanClass(InputCustomerBean.class) // 设置解析数据的Bean类
                .setParams(entity);
        // The reply is parsed as InputCustomerBean and handled under TAG_CREATE_INTENTION.
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    private void requestCities() {
        // The reply fills intentionCities and cityMap in onNetworkError.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setActivity(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketWeddingDressCityUrl)
                .setTag(TAG_CITY_DATA)
                .setBeanClass(ClothesCityListBean.class) // 设置解析数据的Bean类
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    private void findSourceId(String parentName, String childName) {
        // Finds the id by name: first the parent whose name matches, then any child in any child
        // list whose parent_id is that parent's id and whose name matches; the first hit is kept,
        // and with no hit sourceId keeps its earlier value.
        if (!CollectionUtils.isEmpty(sourceParentItems) && !CollectionUtils.isEmpty(sourceChildItems)) {
            for (int i = 0; i < sourceParentItems.size(); i++) {
                if (TextUtils.equals(parentName, sourceParentItems.get(i).name)) {
                    for (int j = 0; j < sourceChildItems.size(); j++) {
                        for (int k = 0; k < sourceChildItems.get(j).size(); k++) {
                            if (TextUtils.equals(sourceParentItems.get(i).id, sourceChildItems.get(j).get(k).parent_id) && TextUtils.equals(childName, sourceChildItems.get(j).get(k).name)) {
                                sourceId = sourceChildItems.get(j).get(k).id;
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    //    返回没提交成功则保留数据
    @Override
    public void onDestroy() {
        // Runs on every destroy of this screen; unless the submit succeeded, the whole form, both
        // labels and values, is written to preferences so that restoreSavedData can refill views
        // and fields.
        super.onDestroy();
        if (!"1".equals(submitted)) {
            if (savedData == null) {
                savedData = new InputCustomerDataSave();
            }
            savedData.customer_name = nameEdit.getText().toString();
            savedData.source_name = sourceView.getText().toString();
            savedData.source_id = sourceId;
            savedData.visitor_time = visitTime;
            savedData.phone = phoneEdit.getText().toString();
            savedData.wechat_no = wechatEdit.getText().toString();
            savedData.wechat_qrcode = wechatQrcodeUrl;
            savedData.image_url = imageUrl;
            savedData.live_user_uuid = liveUserUuid;
            savedData.appoint_tel_user_id = appointTelUserId;
            savedData.appoint_tel_user_name = saleUserView.getText().toString();
            savedData.intention_city = intentionCityCode;
            savedData.intention_city_name = intentionCityView.getText().toString();
            savedData.communication_methods = communicationMethod;
            savedData.taobao_name = platformIdEdit.getText().toString();
            savedData.live_user_name = liveUserView.getText().toString();
            SpUtil.getPrefs().putString("market_customer_save", JsonUtils.toJson(savedData));
        } else {
            // After a successful submit the key is set to an empty string, which restoreSavedData
            // treats as no draft.
            SpUtil.getPrefs().putString("market_customer_save", "");
        }
    }

    public final void restoreSavedData() {
        // 检查是否需要恢复草稿
        String draftData = SpUtil.getPrefs().getString("market_customer_save", "");
        if (!TextUtils.isEmpty(draftData)) {
            savedData = JsonUtils.fromJson(SpUtil.getPrefs().getString("market_customer_save", ""), InputCustomerDataSave.class);
            if (savedData != null) {
                // The cursor is moved to the end of the restored name, and likewise for the
                // platform ID below.
                if (!TextUtils.isEmpty(savedData.customer_name)) {
                    nameEdit.setText(savedData.customer_name);
                    nameEdit.setSelection(savedData.customer_name.length());
                }
                sourceView.setText(savedData.source_name);
                dateView.setText(savedData.visitor_time);
                intentionCityView.setText(savedData.intention_city_name);
                phoneEdit.setText(savedData.phone);
                if (!TextUtils.isEmpty(savedData.taobao_name)) {
                    platformIdEdit.setText(savedData.taobao_name);
                    platformIdEdit.setSelection(savedData.taobao_name.length());
                }
                wechatEdit.setText(savedData.wechat_no);
                saleUserView.setText(savedData.appoint_tel_user_name);
                communicationView.setText(savedData.communication_methods);
                liveUserView.setText(savedData.live_user_name);
                // The picture comes back only when both the display URL and the path were saved;
                // after a delete the path is empty, so the slot stays blank.
                if (!TextUtils.isEmpty(savedData.image_url) && !TextUtils.isEmpty(savedData.wechat_qrcode)) {
                    uploadImageView.loadImage(savedData.image_url, HLLoadingImageView.Type.SMALL);
                    deleteImageView.setVisibility(View.VISIBLE);
                    imageUrl = savedData.image_url;
                }

                // The values are restored after the views, so the next submit sends what the
                // labels show; a draft with an empty visitor_time leaves the date label empty, and
                // the submit check then asks for a time.
                sourceId = savedData.source_id;
                visitTime = savedData.visitor_time;
                wechatQrcodeUrl = savedData.wechat_qrcode;
                liveUserUuid = savedData.live_user_uuid;
                appointTelUserId = savedData.appoint_tel_user_id;
                communicationMethod = savedData.communication_methods;
                intentionCityCode = savedData.intention_city;
            }
        }
    }
}
