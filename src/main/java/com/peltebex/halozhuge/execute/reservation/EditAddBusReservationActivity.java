/*
 * Runs the screen that creates a guest-car reservation, or edits one when an "id" extra is given.
 * loadData fetches the car list and the line-type projects in parallel. In edit mode the project
 * response then fetches the reservation detail, which fills the form. Pickers, the address search
 * screen and EventBus events (UserHolder, CustomerHolder) fill fields, and most chosen values are
 * read back from the TextViews themselves. updateSubmitButton gates submission, and a submit click
 * runs: code check, driver-time check, optional confirm dialog, passenger check, then
 * submitReservation, which posts ReservationRefreshEvent and finishes on success.
 */
package com.peltebex.halozhuge.execute.reservation;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.DialogButtonListener;
import app.util.LocaleUtil;
import app.util.ResourceUtil;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.bean.DataEventParams;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.execute.SearchAddressActivity;
import com.peltebex.halozhuge.execute.SearchDriverActivity;
import com.peltebex.halozhuge.execute.TruckReservationOrderListActivity;
import com.peltebex.halozhuge.execute.bean.AddressItem;
import com.peltebex.halozhuge.execute.bean.AppointCarBean;
import com.peltebex.halozhuge.execute.bean.AppointCarDetailBean;
import com.peltebex.halozhuge.execute.bean.BusReservationProjectBean;
import com.peltebex.halozhuge.execute.bean.BusReservationProjectItem;
import com.peltebex.halozhuge.execute.bean.LatLng;
import com.peltebex.halozhuge.execute.bean.TruckReservationItem;
import com.peltebex.halozhuge.execute.reservation.bean.CreateReserveBean;
import com.peltebex.halozhuge.execute.reservation.bean.DriverTimeBean;
import com.peltebex.halozhuge.execute.reservation.bean.PassByItem;
import com.peltebex.halozhuge.utils.QiniuUploader2;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import app.bean.CustomerHolder;
import bean.ReservationRefreshEvent;
import app.bean.UserHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.toast.ToastUtil;
import app.toast.ToastUtil;
import log.Logger;
import bus.EventBusHelper;
import me.drakeet.multitype.MultiTypeAdapter;
import multitype.MultiTypeAdapterBuilder;
import multitype.ItemActionListener;
import route.adapter.AddressAdapter;
import http.HttpRequest;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import app.picture.engine.GlideImageEngine;
import app.picture.engine.LubanCompressEngine;
import camera.ImageCropEngine;
import ui.click.DebouncedClickListener;
import screen.ScreenUtils;
import app.config4.ActivityNavigator;
import app.config4.AppConfig;
import app.config4.DeviceTracker;
import app.config4.ApiRequestHelper;
import app.crash.CrashHandler;
import library.util.JsonUtils;
import permission.AppPermissionInterceptor;

public class EditAddBusReservationActivity extends HaloBaseHttpAppActivity {
    public static final int PICK_TYPE_DEFAULT = 1;
    /**
     * Holds 2, the same value that the remark image click passes to openPhotoPicker and that
     * PhotoSelectCallbackWithCode checks for.
     */
    public static final int PICK_TYPE_REMARK_IMAGE = 2;
    public TextView submitButton;
    public TextView arrivalText;
    public TextView departureText;
    public TextView carText;
    public String selectedText;
    /**
     * carList, driverList and cityList are parallel lists filled together in the VAN_RESERVE_TAG
     * response, so index i in each describes the same car; the car picker relies on this to set
     * driver and city from one selected index.
     */
    public List<CommonData> carList = new ArrayList<>();
    public List<CommonData> driverList = new ArrayList<>();
    public List<String> cityList = new ArrayList<>();
    public List<CommonData> typeList = new ArrayList<>();
    public List<CommonData> timeList = new ArrayList<>();
    public List<CommonData> riskList = new ArrayList<>();
    /**
     * Built from projectList in the same order, so lineTypeIndex indexes both this list and
     * projectList.
     */
    public List<CommonData> lineTypeList = new ArrayList<>();
    /**
     * Value (the car id) of the car last picked; the picker's label is name plus car number.
     */
    public String carTypeValue = "";
    /**
     * Passed to the address search screen for start, arrival and pass-by points; starts from a
     * string resource and is replaced by the picked car's city.
     */
    public String cityName = ResourceUtil.getStringValue(R.string.Sanya);
    /**
     * Set from three places: the car picker (the car's own driver), a UserHolder event while
     * roleType is "1", or the loaded reservation; whichever ran last wins.
     */
    public String driverUuid;
    /**
     * Index of the car last picked, used to preselect that row the next time the car picker opens.
     */
    public int carIndex;
    public TextView startTimeText;
    public TextView lineTypeText;
    public LinearLayout driverLayout;
    public TextView driverText;
    public TextView carUsingText;
    /**
     * Reset to 0 by buildCarUsingList unless the current car-using label is found in the rebuilt
     * list.
     */
    public int carUsingIndex;
    public ArrayList<String> carUsingNames = new ArrayList<>();
    public ArrayList<ArrayList<String>> carUsingNameGroups = new ArrayList<>();
    public ArrayList<ArrayList<ArrayList<String>>> carUsingNestedNames = new ArrayList<>();
    /**
     * Options for the car-using picker, rebuilt from projectList.get(lineTypeIndex).list whenever
     * the line type changes or a reservation is loaded.
     */
    public List<CommonData> carUsingList = new ArrayList<>();
    /**
     * Fixed choices 0 to 7 added in onBeforeInitViews; names and values are the same digit
     * strings.
     */
    public List<CommonData> passengerCountList = new ArrayList<>();
    public int passengerCountIndex;
    /**
     * Uuid of the person needing the car, set by a UserHolder event while roleType is not "1" or
     * from the loaded reservation.
     */
    public String userUuid;
    public TextView userNameText;
    public TextView endTimeText;
    public TextView rideNumText;
    public EditText flightNoEdit;
    public EditText remarkEdit;
    public HLLoadingImageView uploadImageView;
    /**
     * Empty or null means no remark image; this decides whether a tap on the image opens the
     * gallery or the full-screen preview.
     */
    public String remarkImageUrl;
    public LinearLayout chanceLayout;
    public TextView chanceIdText;
    /**
     * Sent as chance_id only when non-empty; cleared when the line type label contains 其它 or a
     * null customer event arrives.
     */
    public String chanceId;
    public ImageView removeImageView;
    /**
     * Line-type projects from the server; each entry's list holds the car-using options for that
     * line type.
     */
    public List<BusReservationProjectItem> projectList = new ArrayList<>();
    /**
     * Index into projectList and lineTypeList of the line type shown; set by the picker or by
     * matching the loaded reservation's label.
     */
    public int lineTypeIndex;
    public int projectIndex;
    public int optionIndex;
    public int subOptionIndex;
    /**
     * A single picker serves both time fields; timeType tells onTimeSelect and the reset button
     * which field is being edited.
     */
    public TimePickerView timePicker;
    /**
     * Reused to seed the picker: each time click copies startDate or endDate into it before
     * showing the picker.
     */
    public Calendar pickerCalendar = Calendar.getInstance();
    /**
     * Both dates start at the moment onBeforeInitViews runs and change only when a pick passes
     * checkTimeOrder.
     */
    public Date startDate;
    public Date endDate;
    /**
     * "0" means the start time is being picked, "1" the end time.
     */
    public String timeType;
    public RecyclerView recyclerView;
    /**
     * Adapter-backed copy of passByList; both lists hold the same AddressItem objects, so removing
     * or editing an item must touch both.
     */
    public Items items;
    public MultiTypeAdapter adapter;
    public List<AddressItem> passByList = new ArrayList<>();
    public LinearLayout newProjectLayout;
    /**
     * The pass-by row last tapped; an address result with a tag other than "start" or "arrive" is
     * copied into this object in place.
     */
    public AddressItem currentAddress;
    public EditText flightCompanyEdit;
    /**
     * Read from flightCompanyEdit only when submit is clicked, then sent as airline_company if
     * non-empty.
     */
    public String airlineCompany;
    /**
     * Non-empty means edit mode: the detail is loaded, the creator row is shown, and id plus
     * create_user_uuid go into the requests.
     */
    public String reservationId;
    /**
     * Server value of the car-using option, sent as car_using; carUsingText holds only its label.
     */
    public String carUsing;
    /**
     * Each tag identifies one request, and onNetworkError switches on it to route the response.
     */
    public static final String VAN_RESERVE_TAG = "REQUEST_VAN_RESERVE";
    public static final String GUEST_CAR_PROJECT_TAG = "REQUEST_GUEST_CAR_RESERVE_PROJECT";
    public static final String VAN_RESERVE_DETAIL_TAG = "REQUEST_VAN_RESERVE_DETAIL";
    public static final String CREATE_SCHEDULE_TAG = "REQUEST_CREATE_SCHEDULE";
    public static final String GUEST_CAR_DRIVER_TIME_TAG = "REQUEST_GUEST_CAR_DRIVER_TIME";
    /**
     * Set to "0" before opening the person search for the car user and "1" before the driver
     * search; the UserHolder handler uses it to decide which field to fill.
     */
    public String roleType;
    public AddressItem startAddress;
    public AddressItem endAddress;
    /**
     * Detail of the reservation being edited; it supplies create_user_uuid to the driver-time
     * check and the creator's phone to dial.
     */
    public TruckReservationItem reservation;
    public String pageTitle;
    public LinearLayout riskLayout;
    public TextView riskLevelText;
    /**
     * Written only as a side effect of riskLevelLabel, or cleared to ""; a non-empty value with
     * line type 客户用车 makes the risk remark required.
     */
    public String riskLevel;
    public EditText riskRemarkEdit;
    public TextView createUserText;
    public LinearLayout createLayout;

    /**
     * Passes the reservation id (empty or null for a new one) and the page title as extras, and
     * starts the screen through the login-checked navigator.
     */
    public static void launch(Context context, String id, String pageTitle) {
        Intent intent = new Intent(context, EditAddBusReservationActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", pageTitle);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_add_bus_reservation);
        // The extras are read here so that bindViews can already use pageTitle for the title bar.
        if (getIntent() != null) {
            reservationId = getIntent().getStringExtra("id");
            pageTitle = getIntent().getStringExtra("title");
        }
    }

    @android.annotation.SuppressLint("SetTextI18n")
    @Override
    public void bindViews() {
        super.bindViews();
        // Turns on EventBus delivery so the two onChangeEvent subscribers receive the person and
        // customer picked on other screens.
        setEventBusEnabled(true);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        arrivalText = (TextView) findViewById(R.id.tv_arrival_place);
        departureText = (TextView) findViewById(R.id.tv_departure_place);
        carText = (TextView) findViewById(R.id.tv_car);

        topBarBack.setImageResource(R.drawable.nav_btn_close_black);

        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        lineTypeText = (TextView) findViewById(R.id.tv_line_type);
        driverLayout = (LinearLayout) findViewById(R.id.ll_driver);
        driverText = (TextView) findViewById(R.id.tv_driver);
        driverLayout.setVisibility(View.VISIBLE);
        carUsingText = (TextView) findViewById(R.id.tv_car_using);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        rideNumText = (TextView) findViewById(R.id.tv_ride_num);
        flightNoEdit = (EditText) findViewById(R.id.edit_flight_no);
        remarkEdit = (EditText) findViewById(R.id.edit_remark);
        uploadImageView = (HLLoadingImageView) findViewById(R.id.iv_upload_1);
        chanceLayout = (LinearLayout) findViewById(R.id.ll_chance_id);
        chanceIdText = (TextView) findViewById(R.id.tv_chance_id);
        removeImageView = (ImageView) findViewById(R.id.iv_delete);

        recyclerView = (RecyclerView) findViewById(R.id.rv_plan_content);
        newProjectLayout = (LinearLayout) findViewById(R.id.ll_new_project);
        flightCompanyEdit = (EditText) findViewById(R.id.edit_flight_company);
        riskLayout = (LinearLayout) findViewById(R.id.ll_risk);
        riskLevelText = (TextView) findViewById(R.id.tv_risk_level);
        riskRemarkEdit = (EditText) findViewById(R.id.edit_risk_remark);
        createUserText = (TextView) findViewById(R.id.tv_create);
        createLayout = (LinearLayout) findViewById(R.id.ll_create);
        // Hidden until fillReservationDetail shows the creator in edit mode.
        createLayout.setVisibility(View.GONE);

        setCenterTitle(pageTitle);
        // All fields are empty at this point, so this call leaves submit disabled.
        updateSubmitButton();
        initAddressList();
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // Picking a car also overwrites the driver and the city with that car's entries from the
        // parallel lists. For example, option 2 sets carTypeValue, driverUuid, the driver text and
        // cityName from index 2 of carList, driverList and cityList.
        carText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (CollectionUtils.isEmpty(carList)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.no_data_detail));
                    return;
                }
                PickerDialogs.showOptionPicker(getContext(), R.layout.pickerview_my_option, "", carList, carIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        if (carList.get(options1) != null) {
                            carIndex = options1;
                            carTypeValue = carList.get(options1).getValue();
                            driverUuid = driverList.get(options1).getValue();
                            driverText.setText(driverList.get(options1).getName());
                            carText.setText(carList.get(options1).getName());
                            cityName = cityList.get(options1);
                        }
                        updateSubmitButton();
                    }
                }, null);
            }
        });
        // Seeds the picker with startDate, the last accepted pick or the launch time, not with the
        // displayed text.
        startTimeText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                timeType = "0";
                pickerCalendar.setTime(startDate);
                timePicker.setDate(pickerCalendar);
                TimePickerHelper.show(v.getContext(), timePicker, null);
            }
        });
        endTimeText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                timeType = "1";
                pickerCalendar.setTime(endDate);
                timePicker.setDate(pickerCalendar);
                TimePickerHelper.show(v.getContext(), timePicker, null);
            }
        });
        // Needs the project list loaded; an empty list only shows a no-data toast.
        lineTypeText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (CollectionUtils.isEmpty(lineTypeList)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.no_data_detail));
                    return;
                }
                PickerDialogs.showOptionPicker(getContext(), R.layout.pickerview_my_option, "", lineTypeList, lineTypeIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // Picking the label already shown returns early, so the current car-using
                        // choice is kept.
                        if (TextUtils.equals(lineTypeList.get(options1).getName(), lineTypeText.getText().toString()))
                            return;
                        if (lineTypeList.get(options1) != null) {
                            lineTypeIndex = options1;
                            lineTypeText.setText(lineTypeList.get(options1).getName());
                            updateChanceLayout(lineTypeList.get(options1).getName());
                            // Risk data applies only to 客户用车, so any other line type hides and
                            // clears it, which also removes the risk-remark requirement in
                            // updateSubmitButton.
                            if (!"客户用车".equals(lineTypeList.get(options1).getName())) {
                                riskLayout.setVisibility(View.GONE);
                                riskLevel = "";
                                riskRemarkEdit.setText("");
                                riskLevelText.setText("");
                            }
                            // The car-using text is cleared before the rebuild, so
                            // buildCarUsingList finds no match and carUsingIndex ends at 0.
                            carUsingText.setText("");
                            carUsing = "";
                            buildCarUsingList();
                        }
                        updateSubmitButton();
                    }
                }, null);
            }
        });
        // The tag "start" or "arrive" comes back in the result intent and selects the branch in
        // onActivityResult.
        departureText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SearchAddressActivity.startWithCity(v.getContext(), "start", cityName);
            }
        });
        arrivalText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SearchAddressActivity.startWithCity(v.getContext(), "arrive", cityName);
            }
        });

        // Remark is a required field, so every edit refreshes the submit gate.
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
        // The risk remark can be required for 客户用车, so its edits refresh the gate too.
        riskRemarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });


        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // A car-using label containing 接机 or 机场 requires the number field; labels
                // containing 火车 or 列车 below require the same field.
                if (carUsingText.getText().toString().contains("接机") || carUsingText.getText().toString().contains("机场")) {
                    if (TextUtils.isEmpty(flightNoEdit.getText().toString())) {
                        ToastUtil.showToastWithoutContext("请输入航班号～");
                        return;
                    }
                }
                if (carUsingText.getText().toString().contains("火车") || carUsingText.getText().toString().contains("列车")) {
                    if (TextUtils.isEmpty(flightNoEdit.getText().toString())) {
                        ToastUtil.showToastWithoutContext("请输入列车班次～");
                        return;
                    }
                }
                String numberStr = flightNoEdit.getText().toString();
                // Strips every character outside a-z, A-Z and 0-9 and rejects the input if
                // anything was removed. For example, "CA1234" passes unchanged, while "CA 1234"
                // becomes "CA1234", differs, and is rejected.
                if (!TextUtils.isEmpty(numberStr) && !numberStr.equals(Pattern.compile("[^a-zA-Z0-9]").matcher(numberStr).replaceAll("").trim())) {
                    ToastUtil.showToastWithoutContext("请输入正确的航班号或者列车班次,航班号和列车班次仅支持大小写英文和数字");
                    return;
                }
                airlineCompany = flightCompanyEdit.getText().toString();
                // Submission continues in the GUEST_CAR_DRIVER_TIME_TAG response, not here.
                requestDriverTime();
            }
        });
        userNameText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Must be set before the search opens, because the UserHolder event that comes
                // back is routed by roleType.
                roleType = "0";
                SearchDriverActivity.startWithDetails(getContext(), "", "1", "exclude_driver", "用车需求人");
            }
        });
        driverLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Same search screen but for a driver, so the returned UserHolder fills the driver
                // field and driverUuid.
                roleType = "1";
                SearchDriverActivity.startWithDetails(getContext(), "", "1", "show_driver", "选择司机");
            }
        });
        carUsingText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The car-using options depend on the line type, so one must be picked first.
                if (TextUtils.isEmpty(lineTypeText.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请选择行程类型～");
                    return;
                }
                // carUsingList is empty until a line type is picked or a reservation is loaded.
                if (CollectionUtils.isEmpty(carUsingList) || carUsingList.get(carUsingIndex) == null) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.no_data_detail));
                    return;
                }
                PickerDialogs.showOptionPicker(getContext(), R.layout.pickerview_my_option, "", carUsingList, carUsingIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        if (TextUtils.equals(carUsingList.get(options1).getName(), lineTypeText.getText().toString()))
                            return;
                        if (carUsingList.get(options1) != null) {
                            carUsingIndex = options1;
                            carUsingText.setText(carUsingList.get(options1).getName());
                            carUsing = carUsingList.get(options1).getValue();
                            Logger.print("--car_using-" + carUsing);
                        }
                        updateSubmitButton();
                    }
                }, null);
            }
        });
        rideNumText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Picks from the fixed 0 to 7 list built in onBeforeInitViews.
                PickerDialogs.showOptionPicker(getContext(), R.layout.pickerview_my_option, "", passengerCountList, passengerCountIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {

                        if (passengerCountList.get(options1) != null) {
                            passengerCountIndex = options1;
                            // With 客户用车, a pick of "0" only shows a toast and returns before the
                            // text and the gate are updated, although passengerCountIndex has
                            // already moved to 0.
                            if ("0".equals(passengerCountList.get(options1).getName()) && TextUtils.equals("客户用车", lineTypeText.getText().toString())) {
                                ToastUtil.showToastWithoutContext("客户用车人数不能选择0 ！");
                                return;
                            }
                            rideNumText.setText(passengerCountList.get(options1).getName());
                        }
                        updateSubmitButton();
                    }
                }, null);
            }
        });
        // Shows the add-picture placeholder until an image is uploaded or loaded.
        uploadImageView.loadResource(R.drawable.customer_ico_addpic, HLLoadingImageView.Type.SMALL);
        uploadImageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // With no image yet, a tap opens the gallery; once an image exists, it opens a
                // full-screen preview of that single URL.
                if (TextUtils.isEmpty(remarkImageUrl)) {
                    openPhotoPicker(2);
                } else {
                    List<String> urls = new ArrayList<>();
                    urls.add(remarkImageUrl);
                    HLPhotoViewActivity.startWithUrls(EditAddBusReservationActivity.this, urls, 0, true);
                }
            }
        });

        removeImageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Clearing the URL makes the next tap on the image open the gallery again.
                remarkImageUrl = "";
                removeImageView.setVisibility(View.GONE);
                uploadImageView.loadResource(R.drawable.customer_ico_addpic, HLLoadingImageView.Type.SMALL);
            }
        });
        chanceIdText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The chosen order comes back as a CustomerHolder event and is handled by
                // onChangeEvent.
                TruckReservationOrderListActivity.startForGuest(getContext(), "1");
            }
        });
    }

    @android.annotation.SuppressLint("NotifyDataSetChanged")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result without data is dropped, including a cancelled gallery pick.
        if (data == null)
            return;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // Uploads only the first selected item; the gallery is opened with selection
                    // mode 1.
                    uploadLocalMedia(PictureSelector.obtainSelectorList(data).get(0));
                    break;
            }
            // Every other OK result, including a gallery one, reaches this check; a result without
            // the address tag stops here.
            String put_type = data.getStringExtra(SearchAddressActivity.EXTRA_ADDRESS_TAG);
            if (TextUtils.isEmpty(put_type))
                return;
            switch (put_type) {
                case "start":
                    startAddress = (AddressItem) data.getSerializableExtra(SearchAddressActivity.EXTRA_ADDRESS_DATA);
                    departureText.setText(startAddress.name);
                    updateSubmitButton();
                    break;
                case "arrive":
                    endAddress = (AddressItem) data.getSerializableExtra(SearchAddressActivity.EXTRA_ADDRESS_DATA);
                    arrivalText.setText(endAddress.name);
                    updateSubmitButton();
                    break;
                // Any other tag, such as the "pass_by" name_type set on new rows, targets the
                // tapped pass-by row. Copying into currentAddress in place updates the same object
                // held by passByList and items.
                default:
                    AddressItem item = (AddressItem) data.getSerializableExtra(SearchAddressActivity.EXTRA_ADDRESS_DATA);
                    currentAddress.uid = item.uid;
                    currentAddress.name = item.name;
                    currentAddress.address = item.address;
                    currentAddress.latLng = item.latLng;
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @android.annotation.SuppressLint("SetTextI18n")
    public void onChangeEvent(UserHolder user) {
        // The display text is the name, then the alias in brackets when one exists, then the
        // phone.
        if (user != null && user.user != null) {
            if ("1".equals(roleType)) {
                if (!TextUtils.isEmpty(user.user.alias_name)) {
                    driverText.setText(user.user.name + "（" + user.user.alias_name + ")  " + user.user.phone);
                } else {
                    driverText.setText(user.user.name + "  " + user.user.phone);
                }
                driverUuid = user.user.uuid;
            } else {
                if (!TextUtils.isEmpty(user.user.alias_name)) {
                    userNameText.setText(user.user.name + "（" + user.user.alias_name + ")  " + user.user.phone);
                } else {
                    userNameText.setText(user.user.name + "  " + user.user.phone);
                }
                userUuid = user.user.uuid;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    public void onChangeEvent(CustomerHolder event) {
        if (event != null && event.customer != null) {
            chanceId = event.customer.chance_id;
            // The display text joins chance id, date, hotel, hall, service and the couple's names
            // with " - ".
            chanceIdText.setText(event.customer.chance_id + " - " + event.customer.date + " - " + event.customer.hotel_name + " - " + event.customer.hall_name + " - " + event.customer.service_name + " - " + event.customer.groom_name + "&" + event.customer.bride_name);
            // The risk block shows only when the line type is 客户用车 and is_risk is non-empty and
            // not "0"; riskLevelLabel also stores the level in riskLevel.
            if (TextUtils.equals("客户用车", lineTypeText.getText().toString()) && !TextUtils.isEmpty(event.customer.is_risk) && !"0".equals(event.customer.is_risk)) {
                riskLayout.setVisibility(View.VISIBLE);
                riskLevelText.setText(riskLevelLabel(event.customer.is_risk));
                if (!TextUtils.isEmpty(event.customer.risk_remark)) {
                    riskRemarkEdit.setText(event.customer.risk_remark);
                }
            } else {
                riskLayout.setVisibility(View.GONE);
                riskLevel = "";
                riskRemarkEdit.setText("");
                riskLevelText.setText("");
            }
        } else {
            chanceId = "";
            chanceIdText.setText("");
            riskLayout.setVisibility(View.GONE);
            riskLevel = "";
            riskRemarkEdit.setText("");
            riskLevelText.setText("");
        }
        updateSubmitButton();
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        // Both requests go out together; each response is handled by its tag in onNetworkError.
        requestCarList();
        requestBusProjects();
    }

    /**
     * 获取车辆列表
     */
    private void requestCarList() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketGuestCarUrl)
                .setTag(VAN_RESERVE_TAG)
                .setBeanClass(AppointCarBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getActivity(), requestBuilder2);
    }

    public final void requestBusProjects() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketGuestCarReserveProjectUrl)
                .setTag(GUEST_CAR_PROJECT_TAG)
                .setBeanClass(BusReservationProjectBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getActivity(), requestBuilder2);
    }

    private void requestReservationDetail() {
        // The reservation id goes into the URL rather than the parameters.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("id", reservationId).build();
        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketGuestCarReserveV2Url)
                .setTag(VAN_RESERVE_DETAIL_TAG)
                .setBeanClass(AppointCarDetailBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getActivity(), requestBuilder2);
    }

    /**
     * Checks the chosen driver's schedule before submitting. Coordinates are sent only for
     * addresses already set, times are sent as the displayed "yyyy-MM-dd HH:mm" text, and in edit
     * mode the creator's uuid is included.
     */
    public final void requestDriverTime() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        if (startAddress != null) {
            entity.add("start_position_lng", String.valueOf(startAddress.latLng.lng));
            entity.add("start_position_lat", String.valueOf(startAddress.latLng.lat));
        }
        if (endAddress != null) {
            entity.add("end_position_lng", String.valueOf(endAddress.latLng.lng));
            entity.add("end_position_lat", String.valueOf(endAddress.latLng.lat));
        }
        entity.add("start_time", startTimeText.getText().toString());
        entity.add("end_time", endTimeText.getText().toString());
        entity.add("driver_uuid", driverUuid);

        if (!TextUtils.isEmpty(reservationId) && reservation != null) {
            entity.add("create_user_uuid", reservation.create_user_uuid);
        }

        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketGuestCarDriverTimeCheckUrl)
                .setTag(GUEST_CAR_DRIVER_TIME_TAG)
                .setBeanClass(DriverTimeBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getActivity(), requestBuilder2);
    }

    /**
     * The chance row is shown for every line type whose label lacks 其它; otherwise it is hidden and
     * its value cleared. updateSubmitButton applies the same 其它 rule when requiring a chance id.
     */
    public final void updateChanceLayout(String line_type_name) {
        if (!line_type_name.contains("其它")) {
            chanceLayout.setVisibility(View.VISIBLE);
        } else {
            chanceLayout.setVisibility(View.GONE);
            chanceIdText.setText("");
            chanceId = "";
        }
    }

    /**
     * Requires projectList to hold lineTypeIndex. It rebuilds carUsingList and keeps carUsingIndex
     * on the entry whose label equals the current car-using text, so an edited reservation opens
     * the picker on its saved option. For example, text matching entry 3 leaves the index at 3,
     * and empty text leaves it at 0.
     */
    public final void buildCarUsingList() {
        List<BusReservationProjectItem> usingList = projectList.get(lineTypeIndex).list;
        carUsingList.clear();
        carUsingIndex = 0;
        for (int i = 0; i < usingList.size(); i++) {
            carUsingList.add(new CommonData(i, usingList.get(i).label, usingList.get(i).value));
            if (!TextUtils.isEmpty(carUsingText.getText().toString()) && TextUtils.equals(carUsingText.getText().toString(), usingList.get(i).label)) {
                carUsingIndex = i;
            }
        }
    }

    /**
     * Exactly one argument carries the newly picked time and the other is "". The new value is
     * compared with the other field's displayed text through DateUtils2.isNotAfterMinute, start
     * first. When that other field is empty, the pick is accepted.
     */
    private boolean checkTimeOrder(String startTime, String endTime) {
        if (TextUtils.isEmpty(startTime)) {
            if (!TextUtils.isEmpty(startTimeText.getText().toString())) {
                return DateUtils2.isNotAfterMinute(startTimeText.getText().toString(), endTime);
            } else {
                return true;
            }
        } else {
            if (!TextUtils.isEmpty(endTimeText.getText().toString())) {
                return DateUtils2.isNotAfterMinute(startTime, endTimeText.getText().toString());
            } else {
                return true;
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    public void initTimePicker() {
        Calendar startCalendar = Calendar.getInstance();//开始时间
        Calendar endCalendar = Calendar.getInstance();//结束时间
        // Together with startCalendar this bounds the picker, so no time before the moment of
        // building can be chosen.
        endCalendar.set(2050, 11, 31);
        //时间选择器
        timePicker = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The same pattern is used when the times are parsed back for comparison and when
                // they are sent to the server.
                SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                if ("0".equals(timeType)) {
                    // A rejected pick keeps the previous date and text and shows a toast.
                    if (checkTimeOrder(DateUtils2.formatDate(date, timeFormatter), "")) {
                        startDate = date;
                        startTimeText.setText(DateUtils2.formatDate(date, timeFormatter));
                    } else {
                        ToastUtil.showToastWithoutContext("出发时间不能大于到达时间～");
                    }
                } else {
                    if (checkTimeOrder("", DateUtils2.formatDate(date, timeFormatter))) {
                        endDate = date;
                        endTimeText.setText(DateUtils2.formatDate(date, timeFormatter));
                    } else {
                        ToastUtil.showToastWithoutContext("到达时间不能小于出发时间～");
                    }
                }

                // Runs after every pick, accepted or not, so the submit state always matches the
                // fields.
                updateSubmitButton();
            }
        })
                //年月日时分秒 的显示与否
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the wheel's current date to onTimeSelect above.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The cancel button, relabelled Reset below, clears only the field
                                // being edited; startDate and endDate keep their values.
                                if ("0".equals(timeType)) {
                                    startTimeText.setText("");
                                } else if ("1".equals(timeType)) {
                                    endTimeText.setText("");
                                }
                                timePicker.dismiss();
                                updateSubmitButton();
                            }
                        });
                    }
                })
                .isCyclic(true)
                .setDate(pickerCalendar)
                //设置时间范围
                .setRangDate(startCalendar, endCalendar)
                //设置滚轮文字大小
                .setContentTextSize(ScreenUtils.pxToSp(getContext(), getResources().getDimension(R.dimen.dp_18)))
                //单位
                .setLabel(LocaleUtil.isChineseLocale() ? "年" : " ", LocaleUtil.isChineseLocale() ? "月" : " ", LocaleUtil.isChineseLocale() ? "日" : " ", LocaleUtil.isChineseLocale() ? "时" : " ", LocaleUtil.isChineseLocale() ? "分" : " ", LocaleUtil.isChineseLocale() ? "秒" : " ")
                .isCenterLabel(false)
                //是否循环滚动
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getContext(), R.color.eeeeee))
                .build();
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnCancel)).setText(R.string.Reset);
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText(R.string.OK);
    }

    /**
     * Optional fields are added only when non-empty; required ones are always added. build() is
     * called once every parameter is in place, and the response arrives under CREATE_SCHEDULE_TAG.
     */
    public final void submitReservation() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        if (!TextUtils.isEmpty(reservationId))
            entity.add("id", reservationId);
        if (!TextUtils.isEmpty(chanceId))
            entity.add("chance_id", chanceId);
        if (!TextUtils.isEmpty(flightNoEdit.getText().toString()))
            entity.add("line_code", flightNoEdit.getText().toString());
        if (!TextUtils.isEmpty(airlineCompany))
            entity.add("airline_company", airlineCompany);
        if (!TextUtils.isEmpty(remarkEdit.getText().toString()))
            entity.add("remark", remarkEdit.getText().toString());
        if (!TextUtils.isEmpty(remarkImageUrl))
            entity.add("remark_img", remarkImageUrl);
        entity.add("start_time", startTimeText.getText().toString());
        entity.add("end_time", endTimeText.getText().toString());
        entity.add("driver_uuid", driverUuid);
        entity.add("line_type", lineTypeText.getText().toString());
        entity.add("car_using", carUsing);
        entity.add("ride_num", rideNumText.getText().toString());
        entity.add("user_uuid", userUuid);

        if (!TextUtils.isEmpty(riskRemarkEdit.getText().toString())) {
            entity.add("risk_remark", riskRemarkEdit.getText().toString());
        }

        if (startAddress != null) {
            entity.add("start_position_name", startAddress.name);//出发地点名称
            entity.add("start_position_poi", startAddress.uid);//出发地点uid
            entity.add("start_position_lng", String.valueOf(startAddress.latLng.lng));//出发地点经度
            entity.add("start_position_lat", String.valueOf(startAddress.latLng.lat));//出发地点纬度
        }
        if (endAddress != null) {
            entity.add("end_position_name", endAddress.name);//到达地点名称
            entity.add("end_position_poi", endAddress.uid);//到达地点uid
            entity.add("end_position_lng", String.valueOf(endAddress.latLng.lng));//到达地点经度
            entity.add("end_position_lat", String.valueOf(endAddress.latLng.lat));//到达地点纬度
        }

        // Each pass-by row becomes a PassByItem with its name, coordinates and uid, and the whole
        // list is sent as one JSON string in pass_by.
        if (!CollectionUtils.isEmpty(passByList)) {
            List<PassByItem> itemList = new ArrayList<>();
            for (AddressItem address : passByList) {
                PassByItem item = new PassByItem();
                item.address = address.name;
                item.lat = address.latLng.lat;
                item.lng = address.latLng.lng;
                item.poi = address.uid;
                itemList.add(item);
            }
            entity.add("pass_by", JsonUtils.toJson(itemList));
        }

        entity.build();

        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketGuestCarReserveUrl)
                .setTag(CREATE_SCHEDULE_TAG)
                .setBeanClass(CreateReserveBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getActivity(), requestBuilder2);
    }

    @Override
    public void onNetworkError(String tag, int errorType, String errorCode, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, errorType, errorCode, baseHaloBean);

        // All responses handled on this screen arrive here and are routed by tag; an iRet of "1"
        // is treated as success, and otherwise the server's info is shown as a toast.
        switch (tag) {
            case VAN_RESERVE_TAG:
                // Ends the loading view started in loadData.
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    AppointCarBean data = (AppointCarBean) baseHaloBean;
                    if (data.data != null && !CollectionUtils.isEmpty(data.data.list)) {
                        for (int i = 0; i < data.data.list.size(); i++) {
                            // Each car adds one entry to each parallel list; the car label is name
                            // plus car number, and the driver label is name, two spaces, then
                            // phone.
                            carList.add(new CommonData(i, data.data.list.get(i).name + data.data.list.get(i).car_number, data.data.list.get(i).id));
                            driverList.add(new CommonData(i, data.data.list.get(i).driver_name + "  " + data.data.list.get(i).driver_phone, data.data.list.get(i).driver_uuid));
                            cityList.add(data.data.list.get(i).city);
                        }
                    }
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
            case CREATE_SCHEDULE_TAG:
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    CreateReserveBean bean = (CreateReserveBean) baseHaloBean;
                    String info = "";
                    if (!TextUtils.isEmpty(bean.info)) {
                        info = bean.info;
                    }
                    // For 客户用车, a second line is appended to the server message before it is
                    // shown.
                    ToastUtil.showToastWithoutContext("客户用车".equals(lineTypeText.getText().toString()) ? info + "\n司机尚未通过预约，请勿提前泄露司机号码给客户" : info);
                    // Notifies other screens that subscribe to ReservationRefreshEvent, then
                    // closes this one.
                    EventBusHelper.getDefault().post(new ReservationRefreshEvent());
                    finish();
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
            case VAN_RESERVE_DETAIL_TAG:
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    fillReservationDetail((AppointCarDetailBean) baseHaloBean);
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
            case GUEST_CAR_PROJECT_TAG:
                if ("1".equals(baseHaloBean.iRet)) {
                    // The detail is requested only after the projects arrive, so
                    // fillReservationDetail can find the line type's index in projectList.
                    // projectList is set a few lines below, before that response can be handled.
                    if (!TextUtils.isEmpty(reservationId)) {
                        requestReservationDetail();
                    }
                    BusReservationProjectBean bean = (BusReservationProjectBean) baseHaloBean;
                    if (bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
                        projectList = bean.data.list;
                        for (int i = 0; i < projectList.size(); i++) {
                            // Every entry gets id 0; pickers work by position, so only the label
                            // and value matter.
                            lineTypeList.add(new CommonData(0L, projectList.get(i).label, projectList.get(i).value));
                        }
                    }
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
            case GUEST_CAR_DRIVER_TIME_TAG:
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    DriverTimeBean bean = (DriverTimeBean) baseHaloBean;
                    // A non-empty message asks the user to confirm before submitting, and cancel
                    // stops there; with no message, submission continues directly.
                    if (bean.data != null && !TextUtils.isEmpty(bean.data.msg)) {
                        DetailDialogFactory.createCommonTextDialogWithFourTexts(getActivity(), ResourceUtil.getStringValue(R.string.Tips), bean.data.msg, ResourceUtil.getStringValue(R.string.Cancel), ResourceUtil.getStringValue(R.string.Confirm), new DialogButtonListener() {
                            @android.annotation.SuppressLint("NotifyDataSetChanged")
                            @Override
                            public void onConfirm(CommonTextDialog dialog) {
                                dialog.dismissDialog();
                                checkPassengerCount();
                            }

                            @Override
                            public void onCancel(CommonTextDialog dialog) {
                                dialog.dismissDialog();
                            }
                        }).showDialog();
                    } else {
                        checkPassengerCount();
                    }
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
        }
    }

    @android.annotation.SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    private void fillReservationDetail(AppointCarDetailBean baseHaloBean) {
        if (baseHaloBean != null && baseHaloBean.data != null) {
            reservation = baseHaloBean.data;
            // Only in edit mode is the creator shown, and a tap on that row opens the dialer with
            // the creator's phone.
            if (!TextUtils.isEmpty(reservationId)) {
                createLayout.setVisibility(View.VISIBLE);
                createUserText.setText(reservation.create_user_name + " " + reservation.create_user_phone);
                createUserText.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (reservation != null && !TextUtils.isEmpty(reservation.create_user_phone)) {
                            dialPhone(reservation.create_user_phone);
                        }
                    }
                });
            } else {
                createLayout.setVisibility(View.GONE);
            }
            departureText.setText(reservation.start_position_name);
            arrivalText.setText(reservation.end_position_name);
            lineTypeText.setText(reservation.line_type);
            updateChanceLayout(reservation.line_type);
            carUsingText.setText(reservation.car_using);
            carUsing = reservation.car_using;
            // Finds the index whose label equals the saved line type, then rebuilds the car-using
            // options so the saved option is preselected.
            if (!CollectionUtils.isEmpty(projectList)) {
                for (int j = 0; j < projectList.size(); j++) {
                    if (TextUtils.equals(reservation.line_type, projectList.get(j).label)) {
                        lineTypeIndex = j;
                        break;
                    }
                }
                buildCarUsingList();
            }
            if (!TextUtils.isEmpty(reservation.driver_user_alias_name)) {
                driverText.setText(reservation.driver_name + "（" + reservation.driver_user_alias_name + ")  " + reservation.driver_phone);
            } else {
                driverText.setText(reservation.driver_name + "  " + reservation.driver_phone);
            }
            if (!TextUtils.isEmpty(reservation.user_alisa_name)) {
                userNameText.setText(reservation.user_name + "（" + reservation.user_alisa_name + ")  " + reservation.user_phone);
            } else {
                userNameText.setText(reservation.user_name + "  " + reservation.user_phone);
            }
            rideNumText.setText(reservation.ride_num);
            remarkEdit.setText(reservation.remark);
            flightNoEdit.setText(reservation.line_code);
            flightCompanyEdit.setText(reservation.airline_company);
            // A chance id of "0" counts as no linked order.
            if (!TextUtils.isEmpty(reservation.chance_id) && !"0".equals(reservation.chance_id)) {
                chanceId = reservation.chance_id;
                chanceIdText.setText(reservation.chance_id);
                if (reservation.order != null) {
                    // The order details replace the bare chance id when the order is present.
                    chanceIdText.setText(reservation.chance_id + " - " + reservation.order.date + " - " + reservation.order.hotel_name + reservation.order.hall_name + " - " + reservation.order.service_name + " - " + reservation.order.customer_name);

                    if (!TextUtils.isEmpty(reservation.order.is_risk) && !"0".equals(reservation.order.is_risk)) {
                        riskLayout.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(reservation.risk_remark)) {
                            riskRemarkEdit.setText(reservation.risk_remark);
                        }
                        riskLevelText.setText(riskLevelLabel(reservation.order.is_risk));
                    } else {
                        riskLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                chanceId = "";
            }
            driverUuid = reservation.driver_uuid;
            userUuid = reservation.user_uuid;

            endAddress = new AddressItem();
            LatLng endLatLng = new LatLng();
            endAddress.name = reservation.end_position_name;
            endAddress.uid = reservation.end_position_poi;
            endLatLng.lat = reservation.end_position_lat;
            endLatLng.lng = reservation.end_position_lng;
            endAddress.latLng = endLatLng;

            startAddress = new AddressItem();
            LatLng startLatLng = new LatLng();
            startAddress.name = reservation.start_position_name;
            startAddress.uid = reservation.start_position_poi;
            startLatLng.lat = reservation.start_position_lat;
            startLatLng.lng = reservation.start_position_lng;
            startAddress.latLng = startLatLng;

            // Times are copied only when present, so empty server values leave the fields blank
            // and submit stays disabled.
            if (!TextUtils.isEmpty(reservation.start_time)) {
                startTimeText.setText(reservation.start_time);
            }
            if (!TextUtils.isEmpty(reservation.end_time)) {
                endTimeText.setText(reservation.end_time);
            }
            if (!TextUtils.isEmpty(reservation.remark_img)) {
                remarkImageUrl = reservation.remark_img;
                uploadImageView.loadImage(remarkImageUrl, HLLoadingImageView.Type.SMALL);
                removeImageView.setVisibility(View.VISIBLE);
            }
            // Recomputes the gate from the freshly filled fields.
            updateSubmitButton();
        }
    }

    /**
     * Maps is_risk "1", "2" and "3" to 一级风险, 二级风险 and 三级风险, and any other value to an empty label.
     * It always stores the raw value in riskLevel as a side effect, and that value drives the
     * risk-remark requirement.
     */
    private String riskLevelLabel(String is_risk) {
        riskLevel = is_risk;
        String riskStr = "";
        if ("1".equals(is_risk)) {
            riskStr = "一级风险";
        } else if ("2".equals(is_risk)) {
            riskStr = "二级风险";
        } else if ("3".equals(is_risk)) {
            riskStr = "三级风险";
        }
        return riskStr;
    }

    @Override
    public void onRequestError(String tag, int errorType, String errorCode, BaseHaloBean baseHaloBean) {
        super.onRequestError(tag, errorType, errorCode, baseHaloBean);
    }

    private void initAddressList() {
        // Sets up the pass-by list; each row reports "title" and "delete" actions back to this
        // screen.
        adapter = new MultiTypeAdapter();
        items = new Items();
        MultiTypeAdapterBuilder.create(recyclerView, adapter, items)
                .setLayoutManager(new HLLinearLayoutManager(getContext()))
                .register(AddressItem.class, new AddressAdapter("1")
                        .setActionListener(new ItemActionListener<AddressItem>() {
                            @Override
                            public void onAction(AddressItem data, String... action) {
                                // Recorded first so the address result or the delete confirm can
                                // tell which row to change.
                                currentAddress = data;
                                switch (action[0]) {
                                    case "title":
                                        // The row's name_type comes back as the result tag, which
                                        // routes the chosen address to the default branch in
                                        // onActivityResult.
                                        SearchAddressActivity.startWithCity(getActivity(), currentAddress.name_type, cityName);
                                        break;
                                    case "delete":
                                        DetailDialogFactory.createCommonTextDialogWithFourTexts(getActivity(), ResourceUtil.getStringValue(R.string.Tips), "是否确认删除该途径点", ResourceUtil.getStringValue(R.string.Cancel), ResourceUtil.getStringValue(R.string.Delete), new DialogButtonListener() {
                                            @android.annotation.SuppressLint("NotifyDataSetChanged")
                                            @Override
                                            public void onConfirm(CommonTextDialog dialog) {
                                                // Removed from both lists because submission reads
                                                // passByList while the RecyclerView shows items.
                                                passByList.remove(currentAddress);
                                                items.remove(currentAddress);
                                                adapter.notifyDataSetChanged();
                                                dialog.dismissDialog();
                                            }

                                            @Override
                                            public void onCancel(CommonTextDialog dialog) {
                                                dialog.dismissDialog();
                                            }
                                        }).showDialog();
                                        break;
                                }
                            }
                        }))
                .attach();
        newProjectLayout.setOnClickListener(new DebouncedClickListener() {
            @android.annotation.SuppressLint("NotifyDataSetChanged")
            @Override
            public void onDebouncedClick(View v) {
                // A new row starts empty with name_type "pass_by"; items is refilled from
                // passByList so the two keep the same order.
                AddressItem addressItem = new AddressItem();
                addressItem.name_type = "pass_by";
                passByList.add(addressItem);
                items.clear();
                items.addAll(passByList);
                adapter.notifyDataSetChanged();

            }
        });


    }

    /**
     * The last check before submitting: a ride count of "0" is refused for 客户用车, which also covers
     * values loaded from an existing reservation.
     */
    private void checkPassengerCount() {
        if ("0".equals(rideNumText.getText().toString()) && TextUtils.equals("客户用车", lineTypeText.getText().toString())) {
            ToastUtil.showToastWithoutContext("客户用车人数不能选择0 ！");
        } else {
            submitReservation();
        }
    }

    void uploadLocalMedia(LocalMedia localMedia) {
        List<ImageVideoItem> selectPhotoList = new ArrayList<>();
        ImageVideoItem item = new ImageVideoItem();
        item.isFromNet = false;
        // Prefers the compressed file when the selector produced one, otherwise the original path.
        item.path = localMedia.isCompressed() ? localMedia.getCompressPath() : localMedia.getRealPath();
        item.localMedia = localMedia;
        item.width = localMedia.getWidth();
        item.height = localMedia.getHeight();
        selectPhotoList.add(item);
        uploadImages(selectPhotoList);
    }

    /**
     * Shows a blocking dialog, uploads the list, and on success stores the first response whose
     * base_url is non-empty as base_url plus path, then stops. Responses that lack base_url or
     * fail to parse are logged and skipped.
     */
    public void uploadImages(List<ImageVideoItem> selectPhotoList) {
        showTransparentDialog();
        QiniuUploader2.getInstance().uploadImages(getActivity(), "", selectPhotoList, new QiniuUploader2.UploadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(String info) {
            }

            @Override
            public void onSuccess(List<String> successResponse) {
                dismissTransparentDialog();
                Logger.print(successResponse.size());
                for (int i = 0; i < successResponse.size(); i++) {
                    try {
                        JSONObject resObj = new JSONObject(successResponse.get(i));
                        if (!TextUtils.isEmpty(resObj.optString("base_url"))) {
                            remarkImageUrl = resObj.optString("base_url") + resObj.optString("path");
                            uploadImageView.loadImage(remarkImageUrl, HLLoadingImageView.Type.SMALL);
                            removeImageView.setVisibility(View.VISIBLE);
                            // Returns after the first usable response, so at most one image URL is
                            // kept.
                            return;
                        } else {
                            Logger.print(resObj.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String message) {
                dismissTransparentDialog();
                // Uses the given message, or a fixed network-error text when the message is empty.
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), TextUtils.isEmpty(message) ? "网络异常，请检查网络后重新拍照上传" : message);
                // The crash report is sent on its own thread so the main thread is not blocked,
                // and the failure is also tracked as an event.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CrashHandler.getInstance().sendReport("【客车预约-图片备注】\n" + message);
                    }
                }).start();
                DataEventParams params = new DataEventParams();
                params.putParams("upload_picture_error", "【客车预约-图片备注】\n" + message);
                DeviceTracker.trackEvent(getContext(), "activity_edit_add_bus_reservation", params);
            }
        });
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // Fills the fixed 0 to 7 ride-count choices before any picker can open.
        passengerCountList.add(new CommonData(0, "0", "0"));
        passengerCountList.add(new CommonData(1, "1", "1"));
        passengerCountList.add(new CommonData(2, "2", "2"));
        passengerCountList.add(new CommonData(3, "3", "3"));
        passengerCountList.add(new CommonData(4, "4", "4"));
        passengerCountList.add(new CommonData(5, "5", "5"));
        passengerCountList.add(new CommonData(6, "6", "6"));
        passengerCountList.add(new CommonData(7, "7", "7"));
        // Both dates start at the current moment so the first time picker opens there.
        startDate = pickerCalendar.getTime();
        endDate = pickerCalendar.getTime();
        // Must run before any time field is clicked, because those clicks use timePicker directly.
        initTimePicker();
        DeviceTracker.trackEvent(getContext(), "activity_edit_add_bus_reservation", null);
    }

    // 必填项齐全后才允许提交
    private void updateSubmitButton() {
        // Submit starts disabled and gray, and each missing field returns early; only when every
        // check passes is it enabled with the blue background.
        submitButton.setEnabled(false);
        submitButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
        if (TextUtils.isEmpty(lineTypeText.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(carUsingText.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(userNameText.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(driverText.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(startTimeText.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(departureText.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(endTimeText.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(arrivalText.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(rideNumText.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(remarkEdit.getText().toString())) {
            return;
        }
        // A chance id is required unless the line type label contains 其它, matching what
        // updateChanceLayout shows.
        if (!lineTypeText.getText().toString().contains("其它") && TextUtils.isEmpty(chanceIdText.getText().toString())) {
            return;
        }
        // For 客户用车 with a risk level set, the risk remark is also required.
        if ("客户用车".equals(lineTypeText.getText().toString()) && !TextUtils.isEmpty(riskLevel)
                && TextUtils.isEmpty(riskRemarkEdit.getText().toString())) {
            return;
        }
        submitButton.setEnabled(true);
        submitButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
    }

    private void dialPhone(String phone) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in; a missing dialer app
            // raises ActivityNotFoundException, which shows a toast.
            Intent intent = new Intent("android.intent.action.DIAL");
            intent.setData(Uri.parse("tel:" + phone));
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(getActivity().getResources().getString(R.string.call_phone_device_not_supported));
            e.printStackTrace();
        }
    }

    private void openPhotoPicker(int type) {
        // The gallery opens only after storage permission is granted, and a denial only logs. The
        // result comes back to onActivityResult as PictureConfig.CHOOSE_REQUEST.
        XXPermissions.with(this).permission("android.permission.MANAGE_EXTERNAL_STORAGE").interceptor(new AppPermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        Logger.logTag("permission", "camera:拒绝拍照权限");
                    }

                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        Logger.logTag("permission", "camera:授权拍照权限");
                        PictureSelectorStyle style = new PictureSelectorStyle();
                        style.setWindowAnimationStyle(new PictureWindowAnimationStyle(R.anim.ps_anim_album_show,
                                R.anim.ps_anim_album_dismiss));
                        // Opens images only, in single-selection mode, with compress and crop
                        // engines; uploadLocalMedia later prefers the compressed path.
                        PictureSelector.create(EditAddBusReservationActivity.this).openGallery(SelectMimeType.ofImage())
                                .setImageEngine(GlideImageEngine.createEngine()).setSelectionMode(1).setSelectorUIStyle(style)
                                .setCompressEngine(new LubanCompressEngine()).setCropEngine(new ImageCropEngine()).forResult(PictureConfig.CHOOSE_REQUEST);
                    }
                });
    }

    // 编辑已有预约时禁止修改该项
    @SuppressLint("UseCompatLoadingForDrawables")
    private void updateEditableState(TextView view) {
        if (!TextUtils.isEmpty(reservationId)) {
            view.setEnabled(false);
            view.setCompoundDrawables(null, null, null, null);
        } else {
            view.setEnabled(true);
            Drawable drawable = getResources().getDrawable(R.drawable.case_btn_more);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view.setCompoundDrawables(null, null, drawable, null);
        }
    }
}
