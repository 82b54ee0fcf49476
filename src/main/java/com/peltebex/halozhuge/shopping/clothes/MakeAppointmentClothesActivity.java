/*
 * Collects the details for a clothes, make-up, host, store-visit or meeting appointment and
 * submits them to the server. The "type" passed by launch or launchWithAccount decides which cards
 * bindViews shows, which lists loadData fetches, which fields isFormValid requires and which
 * endpoint and parameters the submit uses. The customer comes from an EventBus event: a
 * CustomerHolder sets chanceId to an order's id, and a SelectedNameEvent sets it to "0" with a
 * typed name and phone. Text watchers, pickers and event handlers write shared fields and then
 * call updateSubmitButton. Every server reply arrives in onNetworkError and is routed by its
 * request tag.
 */
package com.peltebex.halozhuge.shopping.clothes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import ui.click.DebouncedClickListener;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.bean.CustomerHolder;
import app.bean.SelectedNameEvent;
import app.bean.SpareBeanX;
import http.HttpRequest;
import app.util.LocaleUtil;
import app.util.ResourceUtil;
import screen.ScreenUtils;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import app.toast.ToastUtil;
import app.util2.CacheManager;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import com.bigkoo.pickerview.view.TimePickerView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;
import com.peltebex.halozhuge.detail.bean.SearchCustomerItem;
import com.peltebex.halozhuge.execute.bean.DriverBean;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointListBean;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointListData;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.bigkoo.pickerview.builder.TimePickerBuilder;

/**
 * 填写预约信息
 */
public class MakeAppointmentClothesActivity extends HaloBaseHttpAppActivity {
    /**
     * View references filled by bindViews; most cards start hidden and bindViews makes the ones
     * for the current type visible.
     */
    public LinearLayout topTitleLayout;
    public TextView topTitleText;
    public LinearLayout orderInfoLayout;
    public TextView groomText;
    public TextView brideText;
    public TextView orderDateText;
    public TextView orderHotelText;
    public TextView orderHallText;
    public TextView orderPlanText;
    public EditText remarkEdit;
    public TextView submitText;

    public LinearLayout weddingDressLayout;
    public TextView weddingDressText;

    public LinearLayout suitLayout;
    public TextView suitText;

    public LinearLayout trafficLayout;
    public TextView trafficText;

    public LinearLayout dressLayout;

    public LinearLayout orderLayout;
    public EditText customerNameEdit;
    public EditText phoneEdit;

    public TextView weddingDateText;

    public LinearLayout locationLayout;
    public TextView locationText;

    public EditText sideRemarkEdit;

    public LinearLayout shopLayout;

    public CardView dressCard;
    public CardView trafficCard;
    public CardView locationCard;
    public CardView remarkCard;

    /**
     * Request tags; onNetworkError switches on these to tell apart the driver list, the two kinds
     * of submit and the available time slots.
     */
    public static final String KEY_REQUEST_DATA = "request_data";
    public static final String KEY_CLOTHES_APPOINT_LIST = "REQUEST_CLOTHES_APPOINT_LIST_DATA";
    public static final String KEY_REQUEST_DATA_ADD = "request_data_add";
    public static final String KEY_REQUEST_DATA_ADD_TENCENT_MEETING = "request_data_add_tencent_meeting";

    /**
     * appointTime starts as the "time" extra and is replaced when a slot is picked in the host
     * time picker; it is sent as "time" by both submit methods.
     */
    public String appointTime;
    public String extraValue;
    public String appointType;
    /**
     * Holds the chosen wedding date in yyyy-MM-dd whatever the locale; empty or null means no date
     * is chosen, which blocks submit in the flow without a chance id.
     */
    public String weddingDate;

    /**
     * Kept in sync by the text watchers and overwritten by a SelectedNameEvent; isFormValid reads
     * these fields, not the EditTexts.
     */
    public String customerName, customerPhone;
    /**
     * dressNum and suitsNum hold the value ("1".."10") of the picked numberOptions entry,
     * trafficInfo holds the label of the picked traffic option, and account is the meeting account
     * from launchWithAccount.
     */
    public String dressNum, suitsNum, trafficInfo, account;
    /**
     * chanceId is null until a customer is chosen, "0" after a customer is entered by name and
     * phone, and an order's id after an order is picked; isFormValid branches on these three
     * states.
     */
    public String date, chanceId;

    /**
     * Option lists shown by PickerDialogs; the picker reports a position in the list, which the
     * listeners use as an index into the same list.
     */
    public List<CommonData> numberOptions = new ArrayList<>();
    public List<CommonData> trafficOptions = new ArrayList<>();
    public List<CommonData> driverOptions = new ArrayList<>();
    public List<CommonData> storeOptions = new ArrayList<>();
    /**
     * Last picked positions, passed back to the picker so that it reopens on the previous choice.
     */
    public int dressIndex;
    public int suitIndex;
    public int trafficIndex;
    /**
     * Shared between the date picker callback, the Reset button and the wedding date click, so the
     * picker always reopens on the last confirmed date.
     */
    public Calendar selectedCalendar = Calendar.getInstance();
    public TimePickerView datePicker;

    /**
     * Read from CacheManager in bindViews and sent with the driver, schedule and submit requests.
     */
    public String provinceCode, cityCode;

    public LinearLayout dresserLayout;
    public TextView dresserText;
    /**
     * Value of the picked driverOptions entry; the first entry's value is empty, and
     * submitAppointment then leaves out dress_user_uuid.
     */
    public String dresserUuid;
    public int dresserIndex;

    public CardView timeSelectCard;
    public LinearLayout timeSelectLayout;
    public TextView timeSelectText;
    /**
     * Stays null for every type except "host", where bindViews creates it and the schedule
     * response fills it.
     */
    public List<CommonData> timeOptions;

    /**
     * Builds the fixed option lists and attaches the text watchers and date click. It needs
     * customerNameEdit, phoneEdit and weddingDateText to be bound already by bindViews.
     */
    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle(ResourceUtil.getStringValue(R.string.Fill_in_appointment_information));

        // 婚纱和西装的套数
        numberOptions.add(new CommonData(0, 1 + ResourceUtil.getStringValue(R.string.Set), "1"));
        // Entry at position i has id i, label (i + 1) followed by the localized word for a set,
        // and value i + 1 as text; for example, position 2 shows "3" plus the word and gives
        // dressNum "3".
        numberOptions.add(new CommonData(1, 2 + ResourceUtil.getStringValue(R.string.Set), "2"));
        numberOptions.add(new CommonData(2, 3 + ResourceUtil.getStringValue(R.string.Set), "3"));
        numberOptions.add(new CommonData(3, 4 + ResourceUtil.getStringValue(R.string.Set), "4"));
        numberOptions.add(new CommonData(4, 5 + ResourceUtil.getStringValue(R.string.Set), "5"));
        numberOptions.add(new CommonData(5, 6 + ResourceUtil.getStringValue(R.string.Set), "6"));
        numberOptions.add(new CommonData(6, 7 + ResourceUtil.getStringValue(R.string.Set), "7"));
        numberOptions.add(new CommonData(7, 8 + ResourceUtil.getStringValue(R.string.Set), "8"));
        numberOptions.add(new CommonData(8, 9 + ResourceUtil.getStringValue(R.string.Set), "9"));
        numberOptions.add(new CommonData(9, 10 + ResourceUtil.getStringValue(R.string.Set), "10"));

        // 交通方式
        trafficOptions.add(new CommonData(1, ResourceUtil.getStringValue(R.string.Go_by_yourself), "1"));
        // Ids here start at 1, but the pickers use list positions, so position 0 is the first
        // entry; only the label is kept as trafficInfo.
        trafficOptions.add(new CommonData(2, ResourceUtil.getStringValue(R.string.Vehicles_need_to_be_arranged), "2"));
        trafficOptions.add(new CommonData(3, ResourceUtil.getStringValue(R.string.Not_determined_yet), "3"));

        // The location picker and submitAppointment work with these labels; the label shown in
        // locationText is what is sent as "location".
        storeOptions.add(new CommonData(1, ResourceUtil.getStringValue(R.string.store), "1"));
        storeOptions.add(new CommonData(2, ResourceUtil.getStringValue(R.string.hotel), "2"));

        // Each edit copies its text into the field isFormValid reads and refreshes the submit
        // button, so the button state follows every keystroke.
        customerNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                customerName = s.toString();
                updateSubmitButton();
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                customerPhone = s.toString();
                updateSubmitButton();
            }
        });
        // datePicker is built only by showDatePicker, which bindViews calls for the default type;
        // setDate first moves the wheels back to the last confirmed date or to today after a
        // Reset.
        weddingDateText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                datePicker.setDate(selectedCalendar);
                TimePickerHelper.show(v.getContext(), datePicker, null);
            }
        });
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setEventBusEnabled(true);
        topTitleLayout = (LinearLayout) findViewById(R.id.ll_top_title);
        topTitleText = (TextView) findViewById(R.id.tv_top_title);
        orderInfoLayout = (LinearLayout) findViewById(R.id.ll_order_info);
        groomText = (TextView) findViewById(R.id.tv_groom);
        brideText = (TextView) findViewById(R.id.tv_bride);
        orderDateText = (TextView) findViewById(R.id.tv_order_date);
        orderHotelText = (TextView) findViewById(R.id.tv_order_hotel);
        orderHallText = (TextView) findViewById(R.id.tv_order_hall);
        orderPlanText = (TextView) findViewById(R.id.tv_order_plan);
        remarkEdit = (EditText) findViewById(R.id.edit_remark);
        submitText = (TextView) findViewById(R.id.tv_submit);
        weddingDressLayout = (LinearLayout) findViewById(R.id.ll_wedding_dress);
        weddingDressText = (TextView) findViewById(R.id.tv_wedding_dress);
        suitLayout = (LinearLayout) findViewById(R.id.ll_suit);
        suitText = (TextView) findViewById(R.id.tv_suit);
        trafficLayout = (LinearLayout) findViewById(R.id.ll_traffic);
        trafficText = (TextView) findViewById(R.id.tv_traffic);
        dressLayout = (LinearLayout) findViewById(R.id.ll_dress);
        orderLayout = (LinearLayout) findViewById(R.id.ll_order);
        customerNameEdit = (EditText) findViewById(R.id.et_customer_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        weddingDateText = (TextView) findViewById(R.id.tv_wedding_date);
        locationLayout = (LinearLayout) findViewById(R.id.ll_location);
        locationText = (TextView) findViewById(R.id.tv_location);
        sideRemarkEdit = (EditText) findViewById(R.id.et_remark);
        shopLayout = (LinearLayout) findViewById(R.id.ll_shop);
        dressCard = (CardView) findViewById(R.id.cv_dress);
        trafficCard = (CardView) findViewById(R.id.cv_traffic);
        locationCard = (CardView) findViewById(R.id.cv_location);
        remarkCard = (CardView) findViewById(R.id.cv_remark);
        provinceCode = CacheManager.getInstance().getString(getContext(), "province_code");
        cityCode = CacheManager.getInstance().getString(getContext(), "city_code");
        dresserLayout = (LinearLayout) findViewById(R.id.ll_dresser);
        dresserText = (TextView) findViewById(R.id.tv_dresser);
        timeSelectCard = (CardView) findViewById(R.id.cv_time_select);
        timeSelectLayout = (LinearLayout) findViewById(R.id.ll_time_select);
        timeSelectText = (TextView) findViewById(R.id.tv_time_select);
        if (getIntent() != null) {
            date = getIntent().getStringExtra("date");
            appointTime = getIntent().getStringExtra("time");
            appointType = getIntent().getStringExtra("type");
            // The key " account", with its leading space, is the same string launchWithAccount
            // writes, and both must stay the same for the account to arrive.
            account = getIntent().getStringExtra(" account");
            // appointType must be non-null here, because a switch on a null String throws
            // NullPointerException. Any type not listed below, including "shop", takes the default
            // branch.
            switch (appointType) {
                default:// 来店
                    shopLayout.setVisibility(View.VISIBLE);
                    // The default flow is the only one with a date picker; its earliest selectable
                    // day is a fixed first of January, and showDatePicker builds it now so the
                    // wedding date click can show it.
                    Calendar startDate = Calendar.getInstance();
                    startDate.set(2022, 0, 1);
                    showDatePicker(startDate);
                    break;
                case "dress":
                    dressCard.setVisibility(View.VISIBLE);
                    trafficCard.setVisibility(View.VISIBLE);
                    remarkCard.setVisibility(View.VISIBLE);
                    orderLayout.setVisibility(View.VISIBLE);
                    break;
                case "make_up":
                    orderLayout.setVisibility(View.VISIBLE);
                    remarkCard.setVisibility(View.VISIBLE);
                    locationCard.setVisibility(View.VISIBLE);
                    break;
                case "host":
                    timeSelectCard.setVisibility(View.VISIBLE);
                    orderLayout.setVisibility(View.VISIBLE);
                    remarkCard.setVisibility(View.VISIBLE);
                    // Empty until the schedule reply in onNetworkError fills it; the time picker
                    // in setListeners iterates it.
                    timeOptions = new ArrayList<>();
                    break;
                case "tencent_meeting":
                    orderLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Asks for the users with the "dress" role in the cached province and city; the reply arrives
     * in onNetworkError under KEY_REQUEST_DATA and is turned into driverOptions.
     */
    private void requestDressDrivers() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        entity.add("role", "dress");
        entity.build();
        entity.add("province_code", provinceCode);
        entity.add("city_code", cityCode);
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2().setCallback(this).setRequestType(2001)
                .setUrl(AppConfig.marketDepartmentUsersV2Url)
                .setTag(KEY_REQUEST_DATA)
                .setResultClass(DriverBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder2);
    }

    /**
     * Blue background and enabled when isFormValid passes, grey and disabled otherwise; every
     * input that affects validity calls this.
     */
    private void updateSubmitButton() {
        if (isFormValid()) {
            submitText.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
            submitText.setEnabled(true);
        } else {
            submitText.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
            submitText.setEnabled(false);
        }
    }

    /**
     * For "tencent_meeting" any non-empty chanceId is enough. A "dress", "make_up" or "host" type
     * with a non-empty chanceId is checked by type. An empty chanceId needs name, phone and
     * wedding date. With a chanceId set, any other type stays false.
     */
    private boolean isFormValid() {
        boolean flag = false;
        // A meeting passes as soon as a customer of either kind is chosen, since "0" is also
        // non-empty.
        if ("tencent_meeting".equals(appointType) && !TextUtils.isEmpty(chanceId)) {
            flag = true;
        } else {
            String dressValue = weddingDressText.getText().toString();
            String suitValue = suitText.getText().toString();
            String trafficValue = trafficText.getText().toString();
            if (!TextUtils.isEmpty(chanceId)) {
                if ("dress".equals(appointType)) {
                    // Dress always needs the three pickers filled, since a picker label is empty
                    // only before its first choice.
                    if (TextUtils.isEmpty(dressValue) || TextUtils.isEmpty(suitValue) || TextUtils.isEmpty(trafficValue)) {
                        return false;
                    }
                    // With "0", name and phone are required as well, for example after a
                    // SelectedNameEvent with an empty phone the button stays disabled; with an
                    // order id the three pickers are enough.
                    if ("0".equals(chanceId)) {
                        if (TextUtils.isEmpty(customerName) || TextUtils.isEmpty(customerPhone)) {
                            return false;
                        }
                        return true;
                    }
                    flag = true;
                } else if ("make_up".equals(appointType)) {
                    // Make-up has no picker check here; its location is checked only when submit
                    // is pressed.
                    if ("0".equals(chanceId)) {
                        if (TextUtils.isEmpty(customerName) || TextUtils.isEmpty(customerPhone)) {
                            return false;
                        }
                        return true;
                    }
                    flag = true;
                } else if ("host".equals(appointType)) {
                    // Host needs a time slot in both cases, and a "0" customer also needs name and
                    // phone.
                    if ("0".equals(chanceId)) {
                        if (TextUtils.isEmpty(customerName) || TextUtils.isEmpty(customerPhone) || TextUtils.isEmpty(timeSelectText.getText().toString())) {
                            return false;
                        }
                        flag = true;
                    } else {
                        if (TextUtils.isEmpty(timeSelectText.getText().toString())) {
                            return false;
                        }
                        flag = true;
                    }
                }
            } else {
                // No customer chosen yet: the default store flow can still be submitted with typed
                // name and phone plus a picked wedding date.
                if (TextUtils.isEmpty(customerName) || TextUtils.isEmpty(customerPhone) || TextUtils.isEmpty(weddingDate)) {
                    return false;
                }
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 进入预约页
     */
    public static void launch(Context context, String date, String time, String type) {
        // Opens the form behind ActivityNavigator's login check; type picks the layout and flow
        // described in bindViews.
        Intent intent = new Intent(context, MakeAppointmentClothesActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("time", time);
        intent.putExtra("type", type);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    public static void launchWithAccount(Context context, String date, String time, String account, String type) {
        // Same as launch but adds the meeting account under the " account" key that bindViews
        // reads back.
        Intent intent = new Intent(context, MakeAppointmentClothesActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("time", time);
        intent.putExtra(" account", account);
        intent.putExtra("type", type);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void onNetworkError(String requestCode, int errorType, String errorMsg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(requestCode, errorType, errorMsg, baseHaloBean);
        switch (requestCode) {
            case KEY_REQUEST_DATA:
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    // The reply is cast to DriverBean because requestDressDrivers sets that as its
                    // result class.
                    populateDriverOptions((DriverBean) baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            case KEY_REQUEST_DATA_ADD:
            case KEY_REQUEST_DATA_ADD_TENCENT_MEETING:
                dismissTransparentDialog();
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    // Posts an empty SpareBeanX so other subscribers can react to the new
                    // appointment, then closes the form.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new SpareBeanX());
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    finish();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            case KEY_CLOTHES_APPOINT_LIST:
                dismissTransparentDialog();
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    ClothesAppointListBean clothesAppointListBean = (ClothesAppointListBean) baseHaloBean;
                    ClothesAppointListData clothesAppointListData = clothesAppointListBean.data;
                    // An empty or missing slot list returns early and leaves timeOptions as it
                    // was, so the picker keeps showing earlier slots, if any.
                    if (clothesAppointListData == null || CollectionUtils.isEmpty(clothesAppointListData.time_list)) {
                        return;
                    }
                    // Each slot is stamped with this screen's date and type and becomes an entry
                    // whose id is its position, whose name is its time and whose value is the
                    // date.
                    timeOptions.clear();
                    for (int i = 0; i < clothesAppointListBean.data.time_list.size(); i++) {
                        clothesAppointListBean.data.time_list.get(i).date = date;
                        clothesAppointListBean.data.time_list.get(i).type = appointType;
                        timeOptions.add(new CommonData(i, clothesAppointListBean.data.time_list.get(i).time, clothesAppointListBean.data.time_list.get(i).date));
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    /**
     * Rebuilds the list on each reply with "system allocation" first, value empty, and then the
     * users shifted by one; for example, two users give three entries, and the user at list
     * position 1 gets id 2 and position 2.
     */
    private void populateDriverOptions(DriverBean driverBean) {
        driverOptions.clear();
        driverOptions.add(new CommonData(0, ResourceUtil.getStringValue(R.string.System_allocation), ""));
        if (driverBean != null && driverBean.data != null && !CollectionUtils.isEmpty(driverBean.data.list)) {
            for (int i = 0; i < driverBean.data.list.size(); i++) {
                UserBean user = driverBean.data.list.get(i);
                driverOptions.add(new CommonData(i + 1, user.name, user.uuid));
            }
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        if ("dress".equals(appointType)) {
            showLoading();
            requestDressDrivers();
        }
        if ("host".equals(appointType)) {
            requestClothesAppointList();
        }
    }

    @SuppressLint("SimpleDateFormat")
    public void showDatePicker(Calendar minDate) {
        //时间选择器
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so 11 is December; the upper bound is the last day of
        // the later of a fixed year and the current year.
        endDate.set(Math.max(2025, endDate.get(Calendar.YEAR)), 11, 31);
        datePicker = new TimePickerBuilder(getActivityContext(), (date, view) -> {
                    // Confirming stores the date three ways: in selectedCalendar for reopening, in
                    // weddingDate as yyyy-MM-dd for the request, and in weddingDateText in a
                    // Chinese or numeric display form.
                    selectedCalendar.setTime(date);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd");
                    if (!LocaleUtil.isChineseLocale()) {
                        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    }
                    SimpleDateFormat univerDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    weddingDate = DateUtils2.formatDate(date, univerDateFormat);
                    weddingDateText.setText(DateUtils2.formatDate(date, dateFormat));
                    updateSubmitButton();
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLayoutRes(R.layout.pickerview_my_time, v -> {
                    Button btnSubmit = v.findViewById(R.id.btnSubmit);
                    Button btnCancel = v.findViewById(R.id.btnCancel);
                    btnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // returnData passes the wheel position to the select callback above,
                            // which stores the date; dismiss then closes the dialog.
                            datePicker.returnData();
                            datePicker.dismiss();
                        }
                    });
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reset clears the chosen date and moves both the shared calendar and
                            // the wheels back to now, so the next opening starts from today and
                            // submit is disabled again.
                            weddingDate = "";
                            weddingDateText.setText("");
                            Calendar now = Calendar.getInstance();
                            selectedCalendar.setTime(now.getTime());
                            datePicker.setDate(now);
                            datePicker.dismiss();
                            updateSubmitButton();
                        }
                    });
                })
                .isCyclic(true)
                .setDate(selectedCalendar)
                .setRangDate(minDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivityContext(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel(LocaleUtil.isChineseLocale() ? "年" : " ",
                        LocaleUtil.isChineseLocale() ? "月" : " ",
                        LocaleUtil.isChineseLocale() ? "日" : " ",
                        LocaleUtil.isChineseLocale() ? "时" : " ",
                        LocaleUtil.isChineseLocale() ? "分" : " ",
                        LocaleUtil.isChineseLocale() ? "秒" : " ")
                .isCenterLabel(false)
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getActivityContext(), R.color.eeeeee))
                .build();
        ((TextView) datePicker.getDialogContainerLayout().findViewById(R.id.btnCancel)).setText(R.string.Reset);
        ((TextView) datePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText(R.string.OK);
    }

    @Override
    public void setListeners() {
        super.setListeners();
        topTitleLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // "dress" asks the search screen for all customers ("1") and other types for "0";
                // the chosen customer comes back through an onChangeEvent subscriber.
                String allCustomer = "dress".equals(appointType) ? "1" : "0";
                OrderSearchCustomerActivity.startOrderSearch(v.getContext(), allCustomer);
            }
        });
        weddingDressLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", numberOptions, dressIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        dressIndex = options1;
                        weddingDressText.setText(numberOptions.get(options1).getName());
                        dressNum = numberOptions.get(options1).getValue();
                        updateSubmitButton();
                    }
                }, null);
            }
        });
        suitLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", numberOptions, suitIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        suitIndex = options1;
                        suitText.setText(numberOptions.get(options1).getName());
                        suitsNum = numberOptions.get(options1).getValue();
                        updateSubmitButton();
                    }
                }, null);
            }
        });
        trafficLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", trafficOptions, trafficIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        trafficIndex = options1;
                        // The label, not the value, becomes trafficInfo and is sent as
                        // traffic_info.
                        trafficInfo = trafficOptions.get(options1).getName();
                        trafficText.setText(trafficInfo);
                        updateSubmitButton();
                    }
                }, null);
            }
        });
        submitText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Meetings go to their own endpoint with only date, time, account and chanceId;
                // every other type uses submitAppointment.
                if ("tencent_meeting".equals(appointType)) {
                    submitTencentMeeting();
                } else {
                    submitAppointment();
                }
            }
        });

        locationLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (CollectionUtils.isEmpty(storeOptions)) {
                    return;
                }
                // Reopens on the entry whose label matches the current text; with no text or no
                // match, the first entry is preselected.
                int selectedIndex = 0;
                CharSequence currentText = locationText.getText();
                if (!TextUtils.isEmpty(currentText)) {
                    for (int i = 0; i < storeOptions.size(); i++) {
                        if (TextUtils.equals(currentText, storeOptions.get(i).getName())) {
                            selectedIndex = i;
                        }
                    }
                }
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", storeOptions, selectedIndex
                        , new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                if (storeOptions.get(options1) != null) {
                                    locationText.setText(storeOptions.get(options1).getName());
                                }
                            }
                        }, null);
            }
        });

        dresserLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // driverOptions stays empty until the driver reply arrives, and picking leaves the
                // submit state alone, since a driver is not required.
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", driverOptions, dresserIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        dresserIndex = options1;
                        dresserText.setText(driverOptions.get(options1).getName());
                        dresserUuid = driverOptions.get(options1).getValue();
                    }
                }, null);
            }
        });
        timeSelectLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Preselects the slot whose label equals appointTime, so the time passed at launch
                // is highlighted when it appears in the fetched list.
                int selectedIndex = 0;
                for (int i = 0; i < timeOptions.size(); i++) {
                    if (TextUtils.equals(appointTime, timeOptions.get(i).getName())) {
                        selectedIndex = i;
                    }
                }
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", timeOptions, selectedIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // The label becomes appointTime, which replaces the launch time and is
                        // sent as "time".
                        appointTime = timeOptions.get(options1).getName();
                        timeSelectText.setText(appointTime);
                        updateSubmitButton();
                    }
                }, null);
            }
        });
    }

    private void submitAppointment() {
        // Shows a blocking dialog that onNetworkError dismisses when the reply arrives, or that
        // the location check below dismisses on early return.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        entity.add("date", date);
        entity.add("name", customerName);
        entity.add("phone", customerPhone);
        entity.add("province_code", provinceCode);
        entity.add("city_code", cityCode);
        // Common fields are sent for every type; each case adds its own, and appointType must be
        // non-null here as in bindViews.
        switch (appointType) {
            case "dress":
                entity.add("dress_num", dressNum);
                entity.add("suits_num", suitsNum);
                entity.add("type", appointType);
                entity.add("chance_id", chanceId);
                entity.add("traffic_info", trafficInfo);
                entity.add("remark", remarkEdit.getText().toString());
                // With the system allocation entry or no pick, the uuid is empty and the field is
                // not sent.
                if (!TextUtils.isEmpty(dresserUuid)) {
                    entity.add("dress_user_uuid", dresserUuid);
                }
                break;
            case "make_up":
                entity.add("type", appointType);
                entity.add("chance_id", chanceId);
                String location = locationText.getText().toString();
                // An empty location stops the submit with a toast before any request, since
                // isFormValid does not check it.
                if (TextUtils.isEmpty(location)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.please_select_location));
                    dismissTransparentDialog();
                    return;
                }
                entity.add("location", location);
                entity.add("remark", remarkEdit.getText().toString());
                break;
            case "host":
                entity.add("type", appointType);
                entity.add("chance_id", chanceId);
                entity.add("remark", remarkEdit.getText().toString());
                break;
            default:
                // The default flow sends its picked wedding date and the remark from its own
                // section, not remarkEdit.
                entity.add("wedding_date", weddingDate);
                entity.add("remark", sideRemarkEdit.getText().toString());
                entity.add("type", appointType);
                break;
        }
        // Added after the switch so that every type sends the time, either the launch value or the
        // picked slot.
        entity.add("time", appointTime);
        entity.build();
        // "shop", "host" and "make_up" go to the shop order endpoint and "dress" to the dress
        // endpoint, so a new type must be added to this test to reach the right one.
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2().setCallback(this).setRequestType(2002)
                .setUrl("shop".equals(appointType) || "host".equals(appointType) || "make_up".equals(appointType) ? AppConfig.marketTravelOrderShopUrl : AppConfig.marketTravelOrderDressAltUrl)
                .setTag(KEY_REQUEST_DATA_ADD)
                .setResultClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder2);
    }

    public final void submitTencentMeeting() {
        // The reply shares the success handling of KEY_REQUEST_DATA_ADD in onNetworkError, which
        // posts SpareBeanX and closes the form.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        entity.add("date", date);
        entity.add("time", appointTime);
        entity.add("account", account);
        entity.add("chance_id", chanceId);
        entity.build();
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2().setCallback(this).setRequestType(2002)
                .setUrl(AppConfig.marketTravelOrderMeetingUrl)
                .setTag(KEY_REQUEST_DATA_ADD_TENCENT_MEETING)
                .setResultClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder2);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_make_appointment_clothes);
    }

    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(CustomerHolder event) {
        // A picked order sets chanceId to its id and fills the order summary. The typed name and
        // phone fields are not changed, since isFormValid needs them only when chanceId is "0".
        if (event != null && event.customer != null) {
            SearchCustomerItem customer = event.customer;
            chanceId = customer.chance_id;
            topTitleText.setText(chanceId);
            orderInfoLayout.setVisibility(View.VISIBLE);
            groomText.setText(ResourceUtil.getStringValue(R.string.Groom) + "：" + customer.groom_name + "-" + customer.groom_phone);
            brideText.setText(ResourceUtil.getStringValue(R.string.Bride) + "：" + customer.bride_name + "-" + customer.bride_phone);
            // Converts a date like yyyy年MM月dd日 to yyyy-MM-dd by turning the year and month marks
            // into dashes and dropping the day mark; this local date hides the date field.
            String date = customer.date.replace("年", "-");
            date = date.replace("月", "-");
            date = date.replace("日", "");
            orderDateText.setText(ResourceUtil.getStringValue(R.string.Wedding_date) + "：" + date);
            orderHotelText.setText(ResourceUtil.getStringValue(R.string.Hotel) + "：" + customer.hotel_name);
            updateSubmitButton();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(SelectedNameEvent event) {
        // A customer entered by name and phone sets chanceId to "0", hides the order summary and
        // takes the name and phone from the event.
        if (event != null) {
            chanceId = "0";
            orderInfoLayout.setVisibility(View.GONE);
            customerName = event.name;
            customerPhone = event.phone;
            topTitleText.setText(customerName + "-" + customerPhone);
            updateSubmitButton();
        }
    }

    /**
     * 获取可预约的时间段
     */
    public final void requestClothesAppointList() {
        // Asks for the slots free on this screen's date for this type in the cached province and
        // city; onNetworkError fills timeOptions from the reply under KEY_CLOTHES_APPOINT_LIST.
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        entity.add("date", date);
        entity.add("type", appointType);
        entity.build();
        entity.add("province_code", provinceCode);
        entity.add("city_code", cityCode);
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2().setCallback(this).setRequestType(2001)
                .setUrl(AppConfig.marketTravelOrderDressScheduleUrl)
                .setTag(KEY_CLOTHES_APPOINT_LIST)
                .setResultClass(ClothesAppointListBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder2);
    }
}
