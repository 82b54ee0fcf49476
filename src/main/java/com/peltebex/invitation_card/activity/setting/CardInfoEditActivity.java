/*
 * Lets the user enter or change a wedding invitation's groom and bride names, wedding time and
 * address, then either creates a card from a template or saves the edits to an existing card. Two
 * static starters choose the mode through intent extras. readArguments reads them, and in edit
 * mode fills the fields and centres the AMap view on the stored or last saved location. The
 * top-bar save button runs buildRequestParams, whose null return stops the send. The tagged
 * network reply reaches onRequestFailed or onRequestError, which close the page with a result. A
 * time picker dialog and a separate map page, whose reply arrives in onActivityResult, fill
 * weddingTime, lat, lng and poiId, the state the request builders share.
 */
package com.peltebex.invitation_card.activity.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.peltebex.haloui.view.HLEditText;
import com.peltebex.haloui.view.HLTextView;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.activity.edit.EditCardHomeWebViewActivity;
import com.peltebex.invitation_card.bean.CreateCardBean;
import com.peltebex.invitation_card.activity.setting.bean.EditCardBean;
import com.peltebex.invitation_card.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.invitation_card.baserooter.bean.AddressBean;
import com.peltebex.invitation_card.baserooter.utils.DoubleUtils;
import com.peltebex.invitation_card.bean.CardUserData;

import app.invitation2.InvitationConfig;
import app.invitation2.RequestSender;
import cardmodel.CardEditData;
import event.CardRefreshEvent;
import ui.click.DebouncedClickListener;
import app.common.PrefsHelper;
import app.common.PageNavigator;
import app.util2.DateUtils2;
import bus.EventBusHelper;
import http.HttpRequest;
import log.Logger;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import screen.ScreenUtils;
import app.toast.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 邀请函信息编辑页
 */
public class CardInfoEditActivity extends HaloBaseHttpAppActivity {

    public static final String EXTRA_IS_CREATE = "is_create";          // 是否表示新建邀请函
    public static final String EXTRA_TEMPLATE_ID = "template_id";      // 模板ID
    public static final String EXTRA_INVITATION_ID = "invitation_id";  // 邀请函ID
    public static final String EXTRA_CARD_USER_DATA = "card_user_data";    // 邀请函用户数据
    public static final String EXTRA_EDIT_CARD_DATA = "edit_card_data";  // 邀请函编辑返回数据

    /**
     * These strings are set as request tags and come back as the first argument of the failure and
     * error callbacks, where a switch on them picks the handling for each request.
     */
    public static final String CREATE_CARD_REQUEST = "request_create_card";    // 新建请求
    public static final String SAVE_USER_INFO_REQUEST = "request_save_card_user_info"; // 保存编辑信息请求

    public MapView mapView;        // 地图视图
    public AMap aMap;              // 高德地图

    public FrameLayout mapLabelLayout, mapHintLayout;  // 地图标签布局、地图提示布局
    public HLEditText groomEdit;                       // 新郎姓名
    public HLEditText brideEdit;                       // 新娘姓名
    public HLEditText locationEdit;                    // 婚礼地址
    public HLTextView selectTimeText;                  // 选择时间文本
    public LinearLayout timeLayout;                    // 时间选择布局
    public ImageView localIcon;                        // 定位小图标

    public TimePickerView timePicker;                  // 时间选择器
    /**
     * Format of the text shown in selectTimeText, for example a pick of 18:30 on 1 May 2030 shows
     * as 2030年05月01日 18时30分. The timeLayout click handler parses that same text back with this
     * format, so the two must stay in step.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分"); // 选择时间的格式
    /**
     * Holds the time in DateUtils2.dateTimeSecondsFormat. It is set either by fillCardData from
     * the stored card or by an accepted future pick, and buildRequestParams refuses to send while
     * it is empty.
     */
    public String weddingTime;     // 婚礼时间（提交用格式）
    /**
     * Written on every pick, including rejected past times, and read only inside the picker
     * callback.
     */
    public long selectedTime;      // 选择时间

    public String invitationId;    // 编辑请柬id
    public boolean isCreate;       // 是否创建请柬
    public String templateId;      // 请柬模板id
    /**
     * Only fillCardData sets this, so it keeps the address as loaded from the card. The location
     * icon compares the current text against it to decide whether the saved poiId and coordinates
     * still apply.
     */
    public String weddingAddress;  // 婚礼地址名称

    /**
     * lat and lng are strings taken from the card data or from the map page's result, and
     * buildRequestParams sends them unchanged.
     */
    public String lat;             // 地址纬度
    public String lng;             // 地址经度
    public String poiId;           // 地址poiId
    public String addressName;     // 地址名称

    /**
     * Opens the page in edit mode. No is_create extra is put, so readArguments reads the default
     * false and takes the edit branch, which needs the card data extra put here.
     */
    public static void startEdit(Activity from, String invitationId, CardUserData data) {
        Intent intent = new Intent(from, CardInfoEditActivity.class);
        intent.putExtra(EXTRA_INVITATION_ID, invitationId);
        intent.putExtra(EXTRA_CARD_USER_DATA, data);
        PageNavigator.startPageForResult(from, intent, true);
    }

    /**
     * Opens the page in create mode when isCreate is true. Only the template id travels with it,
     * so the fields start empty.
     */
    public static void startCreate(Activity from, String templateId, boolean isCreate) {
        Intent intent = new Intent(from, CardInfoEditActivity.class);
        intent.putExtra(EXTRA_TEMPLATE_ID, templateId);
        intent.putExtra(EXTRA_IS_CREATE, isCreate);
        PageNavigator.startPageForResult(from, intent, true);
    }

    /**
     * Only the create request has handling here: it closes the loading dialog opened in createCard
     * and shows the error. Every tag, including the save request, still reaches the base handler
     * afterwards.
     */
    @Override
    public void onRequestFailed(String requestCode, int code, String failedMsg, BaseHaloBean baseHaloBean) {
        switch (requestCode) {
            case CREATE_CARD_REQUEST:
                dismissProgressDialog();
                showErrorToast(code, failedMsg);
                break;
        }
        super.onRequestFailed(requestCode, code, failedMsg, baseHaloBean);
    }

    /**
     * The base handler runs first, then a reply whose iRet is "1" is treated as success; any other
     * iRet only shows the server's info text and leaves the page open.
     */
    @Override
    public void onRequestError(String requestType, int resultCode, String resultString, BaseHaloBean baseHaloBean) {
        super.onRequestError(requestType, resultCode, resultString, baseHaloBean);
        switch (requestType) {
            case CREATE_CARD_REQUEST:
                dismissProgressDialog();
                // On create success the response is cast to CreateCardBean, the new card's id
                // opens the web editor, and a CardRefreshEvent is posted. The page then finishes
                // with result code 8262.
                if ("1".equals(baseHaloBean.iRet)) {
                    CreateCardBean bean = (CreateCardBean) baseHaloBean;
                    EditCardHomeWebViewActivity.start(this, bean.data.id);
                    EventBusHelper.getDefault().post(new CardRefreshEvent());
                    setResult(8262);
                    finish();
                } else {
                    ToastUtil.showToastMsg(getActivityContext(), baseHaloBean.info);
                }
                break;
            case SAVE_USER_INFO_REQUEST:
                if ("1".equals(baseHaloBean.iRet)) {
                    EditCardBean cardBean = (EditCardBean) baseHaloBean;
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_EDIT_CARD_DATA, cardBean.data);

                    CardUserData cardUserData = new CardUserData();
                    cardUserData.groom_name = groomEdit.getText().toString();
                    cardUserData.bride_name = brideEdit.getText().toString();
                    cardUserData.wedding_time = weddingTime;
                    cardUserData.wedding_address = locationEdit.getText().toString();
                    cardUserData.lng = lng;
                    cardUserData.lat = lat;
                    EventBusHelper.getDefault().post(new CardEditData(cardBean, cardUserData));
                    intent.putExtra(EXTRA_CARD_USER_DATA, cardUserData);

                    setResult(8260, intent);
                    finish();
                } else {
                    ToastUtil.showToastMsg(getActivityContext(), baseHaloBean.info);
                }
                break;
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The MapView has to receive onCreate with the saved state here, before initViews calls
        // mapView.getMap() and before the other lifecycle forwards below.
        setContentView(R.layout.activity_card_setting_info_edit);
        mapView = (MapView) findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void readArguments() {
        super.readArguments();
        setTopBarCenterTitle("请柬信息");
        setTopBarRightTitle("保存");
        isCreate = getIntent().getBooleanExtra(EXTRA_IS_CREATE, false);
        if (isCreate) {
            templateId = getIntent().getStringExtra(EXTRA_TEMPLATE_ID);
        } else {
            invitationId = getIntent().getStringExtra(EXTRA_INVITATION_ID);
            CardUserData data = (CardUserData) getIntent().getSerializableExtra(EXTRA_CARD_USER_DATA);
            // Map fallback order: the card's own coordinates first, with the hint hidden. If those
            // are missing, the hint is shown over the last location saved in PrefsHelper. If that
            // is empty too, the map is simply cleared. onActivityResult repeats the same order.
            if (!TextUtils.isEmpty(data.lat) && !TextUtils.isEmpty(data.lng)) {
                lat = data.lat;
                lng = data.lng;
                mapHintLayout.setVisibility(View.GONE);
                showLocationOnMap(data.wedding_address, data.lat, data.lng);
            } else {
                mapHintLayout.setVisibility(View.VISIBLE);
                AddressBean addressBean = PrefsHelper.getLocationAddress();
                if (!TextUtils.isEmpty(addressBean.lat) && !TextUtils.isEmpty(addressBean.lng)) {
                    showLocationOnMap(addressBean.address, addressBean.lat, addressBean.lng);
                } else {
                    aMap.clear();
                }
            }
            // Fills the text fields last. Setting the address text fires the address TextWatcher,
            // which shows the location icon and map label when the address is non-empty.
            fillCardData(data);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        mapLabelLayout = (FrameLayout) findViewById(R.id.fl_map_label);
        mapHintLayout = (FrameLayout) findViewById(R.id.fl_map_hint);
        aMap = mapView.getMap();
        // Zoom buttons are hidden. Map taps are handled in bindListeners and open the separate map
        // page.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        groomEdit = (HLEditText) findViewById(R.id.et_groom);
        brideEdit = (HLEditText) findViewById(R.id.et_bride);
        timeLayout = (LinearLayout) findViewById(R.id.ll_select_time);
        selectTimeText = (HLTextView) findViewById(R.id.tv_select_time);
        locationEdit = (HLEditText) findViewById(R.id.et_wedding_location);
        localIcon = (ImageView) findViewById(R.id.iv_local);
        // The picker is built here so that timePicker exists before the time row's click handler
        // in bindListeners calls isShowing on it.
        initTimePicker();
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // The same save button sends one of two requests, chosen by the mode read in
        // readArguments: a new card from templateId, or an update of invitationId.
        setTopBarRightClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (isCreate) {
                    createCard();
                } else {
                    saveUserInfo();
                }
            }
        });
        timeLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Taps while the dialog is already open are ignored. The soft keyboard is closed
                // first so it does not cover the bottom dialog.
                if (!timePicker.isShowing()) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    String selectString = selectTimeText.getText().toString().trim();
                    // Presets the wheels only when the text holds a real chosen time and not the
                    // placeholder. Otherwise the picker keeps its last date, which at first is the
                    // moment initTimePicker ran.
                    if (!TextUtils.isEmpty(selectString) && !"请选择婚礼时间".equals(selectString)) {
                        long time = DateUtils2.parseMillis(dateFormat, selectString);
                        Date selectDate = new Date(time);
                        Calendar selectCalendar = Calendar.getInstance();
                        selectCalendar.setTime(selectDate);
                        timePicker.setDate(selectCalendar);
                    }
                    timePicker.show();
                }
            }
        });
        locationEdit.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

            }
        });
        locationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The location icon and map label are visible exactly when the address text is
                // non-empty, whether the text was typed or set in code.
                if (!TextUtils.isEmpty(s)) {
                    localIcon.setVisibility(View.VISIBLE);
                    mapLabelLayout.setVisibility(View.VISIBLE);
                } else {
                    localIcon.setVisibility(View.GONE);
                    mapLabelLayout.setVisibility(View.GONE);
                }
            }
        });

        localIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Example: a card loaded with "Hotel A" and left untouched passes its poiId, lat
                // and lng. After editing the text to "Hotel B" it passes empty strings, so the map
                // page starts from the name alone. In create mode weddingAddress stays null, so
                // the empty-string branch is always used.
                if (!TextUtils.isEmpty(weddingAddress)) {
                    if (weddingAddress.equals(locationEdit.getText().toString())) {
                        CardMapActivity.startCardMapActivity(CardInfoEditActivity.this,
                                locationEdit.getText().toString(),
                                poiId, lat, lng);
                    } else {
                        CardMapActivity.startCardMapActivity(CardInfoEditActivity.this,
                                locationEdit.getText().toString(),
                                "", "", "");
                    }
                } else {
                    CardMapActivity.startCardMapActivity(CardInfoEditActivity.this,
                            locationEdit.getText().toString(),
                            "", "", "");
                }
            }
        });

        // Unlike the location icon, a tap on the map always passes the current poiId, lat and lng,
        // whatever the address text says.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // 展示地图标签点击
                CardMapActivity.startCardMapActivity(CardInfoEditActivity.this,
                        locationEdit.getText().toString(),
                        poiId, lat, lng);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the map page's reply, request 9 with result 8193, is handled. It carries the chosen
        // place as four string extras.
        if (requestCode == 9 && resultCode == 8193) {
            lat = data.getStringExtra("address_lat");
            lng = data.getStringExtra("address_lng");
            addressName = data.getStringExtra("address_name");
            poiId = data.getStringExtra("address_poi_id");
            locationEdit.setText(addressName);
            // Puts the cursor after the inserted name so further typing appends to it.
            locationEdit.setSelection(addressName.length());
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                showLocationOnMap(addressName, lat, lng);
                mapHintLayout.setVisibility(View.GONE);
            } else {
                mapHintLayout.setVisibility(View.VISIBLE);
                AddressBean addressBean = PrefsHelper.getLocationAddress();
                if (!TextUtils.isEmpty(addressBean.lat) && !TextUtils.isEmpty(addressBean.lng)) {
                    showLocationOnMap(addressBean.address, addressBean.lat, addressBean.lng);
                } else {
                    aMap.clear();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 新建模板请柬
     */
    public final void createCard() {
        // A null entity means a field failed validation and a toast was already shown, so nothing
        // is sent and no dialog opens.
        HLRequestParamsEntity entity = buildRequestParams();
        if (entity == null) {
            return;
        }
        entity.add("template_id", templateId).build();
        // This loading dialog is closed only in the create branches of onRequestFailed and
        // onRequestError.
        showLoadingDialog();
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .setListener(this)
                .setMethod(2002)
                .setUrl(InvitationConfig.invitationQueryUrl)
                .setTag(CREATE_CARD_REQUEST)
                .setResponseClass(CreateCardBean.class)
                .setParams(entity);
        RequestSender.sendRequest(getActivityContext(), builder);
    }

    /**
     * 保存编辑信息
     */
    public final void saveUserInfo() {
        HLRequestParamsEntity entity = buildRequestParams();
        if (entity == null) {
            return;
        }
        // The invitation id goes into the URL rather than the body, and unlike createCard no
        // loading dialog is shown for this request.
        entity.addUrlPart("invitation_id", invitationId).build();
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .setListener(this)
                .setMethod(2004)
                .setUrl(InvitationConfig.invitationQueryUrl)
                .setTag(SAVE_USER_INFO_REQUEST)
                .setResponseClass(EditCardBean.class)
                .setParams(entity);
        RequestSender.sendRequest(getActivityContext(), builder);
    }

    /**
     * 请求参数，校验失败时返回 null
     */
    public final HLRequestParamsEntity buildRequestParams() {
        // Fields are checked in screen order: groom, bride, time, then address. The first empty
        // one shows its toast and returns null, so only one message appears per tap.
        String groomName = groomEdit.getText().toString();
        if (TextUtils.isEmpty(groomName)) {
            ToastUtil.showToastMsg(this, "请输入新郎姓名");
            return null;
        }
        String brideName = brideEdit.getText().toString();
        if (TextUtils.isEmpty(brideName)) {
            ToastUtil.showToastMsg(this, "请输入新娘姓名");
            return null;
        }
        // Both the shown text and weddingTime must be set. The text alone is not enough, because
        // weddingTime, in the submission format, is what gets sent.
        if (TextUtils.isEmpty(selectTimeText.getText().toString()) || TextUtils.isEmpty(weddingTime)) {
            ToastUtil.showToastMsg(this, "请选择婚礼时间");
            return null;
        }
        String weddingAddress = locationEdit.getText().toString();
        if (TextUtils.isEmpty(weddingAddress)) {
            ToastUtil.showToastMsg(this, "请填写婚礼地址");
            return null;
        }

        // lat and lng are added as they stand, and may be unset if no location was ever chosen or
        // loaded.
        return new HLRequestParamsEntity()
                .add("groom_name", groomName)
                .add("bride_name", brideName)
                .add("wedding_time", weddingTime)
                .add("wedding_address", weddingAddress)
                .add("lng", lng)
                .add("lat", lat);
    }

    /**
     * 初始化时间选择器
     */
    public final void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Receives the wheel value when the custom finish button calls returnData.
                if (date == null) {
                    ToastUtil.showToastMsg(CardInfoEditActivity.this, "请选择婚礼时间");
                    return;
                }
                // The same date is formatted twice: once for display in dateFormat, and once in
                // the seconds format kept for submission.
                String dateCharSequence = DateUtils2.formatDate(date, dateFormat);
                String submitTime = DateUtils2.formatDate(date, DateUtils2.dateTimeSecondsFormat);
                Logger.log("dateTime", "\n" + "currentTime:" + new Date().getTime() + "\n" + "selectedTime：" + date.getTime());

                long currentTime = new Date().getTime();
                selectedTime = date.getTime();
                // Only strictly future times are kept. Example: at 10:00 a pick of 09:59 the same
                // day shows the toast and leaves weddingTime and the displayed text as they were.
                if (selectedTime > currentTime) {
                    weddingTime = submitTime;
                    if (!TextUtils.isEmpty(dateCharSequence)) {
                        selectTimeText.setText(dateCharSequence);
                    }
                } else {
                    ToastUtil.showToastMsg(CardInfoEditActivity.this, "婚礼时间不能早于当前时间");
                }
            }
        }).setType(new boolean[]{true, true, true, true, true, false}).setTitleText("")
                .setLayoutRes(R.layout.pickerview_hlcard_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = v.findViewById(R.id.tv_finish);
                        TextView ivCancel = v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData pushes the current wheel value to onTimeSelect before
                                // the dialog closes. Cancel only closes it, so nothing changes.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.dismiss();
                            }
                        });

                    }
                }).isCyclic(true).setDate(selectedDate)
                .setContentTextSize(ScreenUtils.pxToSp(getContext(), getResources().getDimension(R.dimen.dp_20)))
                .setType(new boolean[]{true, true, true, true, true, false}).setLabel("", "", "", "", "", "")
                .isCenterLabel(false).isDialog(true)
                .setDividerColor(ContextCompat.getColor(this, R.color.eeeeee)).build();

        // In dialog mode the picker is wrapped in a Dialog. Its container is stretched to full
        // width and pinned to the bottom, and the window slides in from the bottom with a light
        // 0.1 dim.
        Dialog mDialog = timePicker.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            timePicker.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f);
            }
        }
    }

    /**
     * 填充请帖信息
     */
    public final void fillCardData(CardUserData data) {
        brideEdit.setText(data.bride_name);
        groomEdit.setText(data.groom_name);
        // The stored time is in the submission format and is turned into display text here. The
        // raw string is kept as weddingTime, so a time the user never touches is sent back exactly
        // as loaded.
        long weddingTime = DateUtils2.parseMillis(DateUtils2.dateTimeSecondsFormat, data.wedding_time);
        Date weddingDate = new Date(weddingTime);
        String timeString = DateUtils2.formatDate(weddingDate, dateFormat);
        selectTimeText.setText(timeString);
        this.weddingTime = data.wedding_time;
        this.weddingAddress = data.wedding_address;
        locationEdit.setText(data.wedding_address);
        // Leaves the cursor at the end of the loaded address.
        locationEdit.setSelection(data.wedding_address.length());
    }

    /**
     * 显示婚礼地址在地图上
     *
     * @param locationName 婚礼地址名称
     * @param latStr       地址纬度
     * @param lngStr       地址经度
     */
    public final void showLocationOnMap(String locationName, String latStr, String lngStr) {
        // Coordinates arrive as strings and are parsed with DoubleUtils before use.
        double weddingLat = DoubleUtils.parseDouble(latStr);
        double weddingLng = DoubleUtils.parseDouble(lngStr);
        // Clearing first keeps at most one marker on the map when this is called again after a new
        // place is chosen.
        aMap.clear();
        // Centres on the place at zoom level 16 with no tilt and no rotation, then adds a marker
        // titled with the place name and drawn with the hlcard_img_location image.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(weddingLat, weddingLng), 16f, 0, 0)));
        LatLng addressLatLng = new LatLng(weddingLat, weddingLng);
        aMap.addMarker(new MarkerOptions().position(addressLatLng).title(locationName).
                icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hlcard_img_location))));
    }
}
